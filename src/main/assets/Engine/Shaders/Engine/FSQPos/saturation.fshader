precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
varying vec2 v_texCoord;
uniform float u_strength;

void main() {
    vec4 color = texture2D(albedoTexture, v_texCoord);
    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(vec3(gray), color.rgb, u_strength), color.a);
}
