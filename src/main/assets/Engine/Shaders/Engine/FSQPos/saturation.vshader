attribute vec3 vPosition;
attribute vec2 a_texCoord;
uniform mat4 uMMatrix;
varying vec2 v_texCoord;

void main() {
    v_texCoord = a_texCoord;
    gl_Position = uMMatrix * vec4(vPosition, 1.0);
}
