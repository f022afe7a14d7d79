precision [HIGH_PRECISION] float;
uniform sampler2D a_albedoTexture;
uniform float u_alphaCutout;
varying vec2 v_texCoord;

void main() {
#ifdef ALPHA_CUTOUT
    if (texture2D(a_albedoTexture, v_texCoord).a < u_alphaCutout) discard;
#endif
    float depth = gl_FragCoord.z;
    vec4 encoded = fract(depth * vec4(1.0, 255.0, 65025.0, 16581375.0));
    encoded -= encoded.yzww * vec4(1.0 / 255.0, 1.0 / 255.0, 1.0 / 255.0, 0.0);
    gl_FragColor = encoded;
}
