precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
varying vec2 v_texCoord;
// x: size, y: intensity, z: vignette, w: vignette distance
uniform vec4 u_options;

vec3 bright(vec2 uv) {
    vec3 c = texture2D(albedoTexture, uv).rgb;
    return max(c - 0.7, 0.0);
}

void main() {
    vec4 color = texture2D(albedoTexture, v_texCoord);
    float d = u_options.x * 0.02;
    vec3 glow = bright(v_texCoord + vec2(d, 0.0)) + bright(v_texCoord - vec2(d, 0.0))
              + bright(v_texCoord + vec2(0.0, d)) + bright(v_texCoord - vec2(0.0, d));
    vec3 rgb = color.rgb + glow * 0.25 * u_options.y;
    float fade = smoothstep(u_options.w, u_options.w - 0.5, distance(v_texCoord, vec2(0.5)));
    gl_FragColor = vec4(rgb * mix(1.0, fade, u_options.z), color.a);
}
