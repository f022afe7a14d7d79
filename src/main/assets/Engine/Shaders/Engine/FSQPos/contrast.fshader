precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
varying vec2 v_texCoord;
uniform float u_strength;

void main() {
    vec4 color = texture2D(albedoTexture, v_texCoord);
    gl_FragColor = vec4((color.rgb - 0.5) * u_strength + 0.5, color.a);
}
