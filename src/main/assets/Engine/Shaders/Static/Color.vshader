attribute vec3 a_position;
attribute vec2 a_texCoord;
attribute vec3 a_normal;
attribute vec3 a_jointIds;
attribute vec3 a_jointWeights;
uniform mat4 u_MMatrix;
uniform mat4 u_VMatrix;
uniform mat4 u_PMatrix;
uniform mat4 u_vertexBindMatrix;
uniform float u_enableAnim;
const int MAX_JOINTS = 40;
uniform mat4 u_joints[MAX_JOINTS];
uniform vec2 a_albedoTilling;
varying vec2 v_texCoord;
varying vec3 v_normal;
varying vec3 v_position;

void main() {
    vec4 position = vec4(a_position, 1.0);
    vec4 normal = vec4(a_normal, 0.0);
    if (u_enableAnim > 0.5) {
        mat4 skin = u_joints[int(a_jointIds.x)] * a_jointWeights.x
                  + u_joints[int(a_jointIds.y)] * a_jointWeights.y
                  + u_joints[int(a_jointIds.z)] * a_jointWeights.z;
        position = skin * u_vertexBindMatrix * position;
        normal = skin * u_vertexBindMatrix * normal;
    }
    vec4 world = u_MMatrix * position;
    v_position = world.xyz;
    v_normal = normalize((u_MMatrix * normal).xyz);
    v_texCoord = a_texCoord * a_albedoTilling;
    gl_Position = u_PMatrix * u_VMatrix * world;
}
