precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
varying vec2 v_texCoord;

float height(vec2 uv) {
    return dot(texture2D(albedoTexture, uv).rgb, vec3(0.333));
}

void main() {
    float d = 1.0 / 512.0;
    float dx = height(v_texCoord + vec2(d, 0.0)) - height(v_texCoord - vec2(d, 0.0));
    float dy = height(v_texCoord + vec2(0.0, d)) - height(v_texCoord - vec2(0.0, d));
    vec3 normal = normalize(vec3(-dx, -dy, 0.1));
    gl_FragColor = vec4(normal * 0.5 + 0.5, 1.0);
}
