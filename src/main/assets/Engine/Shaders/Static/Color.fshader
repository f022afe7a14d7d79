precision [MEDIUM_PRECISION] float;
uniform sampler2D a_albedoTexture;
uniform vec4 u_diffuseColor;
uniform float u_alphaCutout;
uniform vec4 u_ambientColor;
uniform vec4 u_fogColor;
// x: start, y: end, z: fog type (0 linear simple, 1 the others); both are drawn linear
uniform vec3 u_fogLengths;
uniform sampler2D u_lightBuffer;
// x: buffer width, y: buffer height, z: lights divisor
uniform vec3 u_screenOptions;
varying vec2 v_texCoord;
varying vec3 v_normal;
varying vec3 v_position;
uniform int u_lightQuantity;
uniform vec3 u_lightPosition;
uniform vec3 u_lightDirection;
uniform vec4 u_lightColor;
uniform float u_lightIntensity;
uniform float u_lightDiameter;
// x: type (0 point, 1 spot, 2 directional, 3 sun), y: cos angle, z: cos max angle, w: distance
uniform vec4 u_lightTypeAngle;
uniform vec3 u_cameraPosition;
uniform float u_specular;

// specular scales the highlight; main passes 0 unless SPECULAR is defined, since the feature
// defines are inserted just before main.
vec3 lightOf(vec3 position, vec3 normal, float specular) {
    if (u_lightQuantity < 1) return vec3(0.0);
    vec3 toLight = -normalize(u_lightDirection);
    float attenuation = 1.0;
    if (u_lightTypeAngle.x < 1.5) {
        vec3 offset = u_lightPosition - position;
        toLight = normalize(offset);
        attenuation = clamp(1.0 - length(offset) / max(u_lightTypeAngle.w, 0.0001), 0.0, 1.0);
        if (u_lightTypeAngle.x > 0.5) {
            float cosAngle = dot(-toLight, normalize(u_lightDirection));
            attenuation *= smoothstep(u_lightTypeAngle.z, u_lightTypeAngle.y, cosAngle);
        }
    }
    float diffuse = max(dot(normal, toLight), 0.0);
    vec3 light = u_lightColor.rgb * u_lightIntensity * diffuse * attenuation;
    vec3 toCamera = normalize(u_cameraPosition - position);
    float shine = pow(max(dot(reflect(-toLight, normal), toCamera), 0.0), 16.0);
    light += u_lightColor.rgb * u_lightIntensity * shine * specular * attenuation;
    return light;
}

void main() {
#ifdef SPECULAR
    float specular = u_specular;
#else
    float specular = 0.0;
#endif
    vec4 color = texture2D(a_albedoTexture, v_texCoord) * u_diffuseColor;
#ifdef ALPHA_CUTOUT
    if (color.a < u_alphaCutout) discard;
#endif
#ifndef SELF_ILUMIN
    vec3 light = u_ambientColor.rgb + lightOf(v_position, normalize(v_normal), specular);
    if (u_screenOptions.x > 0.0) {
        light += texture2D(u_lightBuffer, gl_FragCoord.xy / u_screenOptions.xy).rgb;
    }
    color.rgb *= light;
    float fog = clamp((distance(u_cameraPosition, v_position) - u_fogLengths.x) / max(u_fogLengths.y - u_fogLengths.x, 0.0001), 0.0, 1.0);
    color.rgb = mix(color.rgb, u_fogColor.rgb, fog * u_fogColor.a);
#endif
#ifndef TRANSPARENT
    color.a = 1.0;
#endif
    gl_FragColor = color;
}
