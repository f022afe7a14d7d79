precision [MEDIUM_PRECISION] float;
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
    gl_FragColor = vec4(lightOf(v_position, normalize(v_normal), specular), 1.0);
}
