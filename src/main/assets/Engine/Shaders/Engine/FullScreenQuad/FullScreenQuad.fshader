precision [MEDIUM_PRECISION] float;
uniform sampler2D albedoTexture;
uniform vec4 diffuseColor;
varying vec2 v_texCoord;

void main() {
    gl_FragColor = texture2D(albedoTexture, v_texCoord) * diffuseColor;
}
