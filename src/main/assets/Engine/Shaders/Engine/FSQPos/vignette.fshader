precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
varying vec2 v_texCoord;
// x: intensity, y: distance
uniform vec2 u_options;

void main() {
    vec4 color = texture2D(albedoTexture, v_texCoord);
    float fade = smoothstep(u_options.y, u_options.y - 0.5, distance(v_texCoord, vec2(0.5)));
    gl_FragColor = vec4(color.rgb * mix(1.0, fade, u_options.x), color.a);
}
