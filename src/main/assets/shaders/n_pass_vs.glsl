// Passes a clip-space quad (x, y) and its texture coordinates through.
attribute vec2 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_texCoord;

void main() {
    v_texCoord = a_texCoord0;
    gl_Position = vec4(a_position, 0.0, 1.0);
}
