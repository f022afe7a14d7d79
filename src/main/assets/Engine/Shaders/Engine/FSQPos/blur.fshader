precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
varying vec2 v_texCoord;
uniform float u_strength;

void main() {
    float d = u_strength * 0.05;
    vec4 sum = texture2D(albedoTexture, v_texCoord) * 0.4;
    sum += texture2D(albedoTexture, v_texCoord + vec2(d, 0.0)) * 0.15;
    sum += texture2D(albedoTexture, v_texCoord - vec2(d, 0.0)) * 0.15;
    sum += texture2D(albedoTexture, v_texCoord + vec2(0.0, d)) * 0.15;
    sum += texture2D(albedoTexture, v_texCoord - vec2(0.0, d)) * 0.15;
    gl_FragColor = sum;
}
