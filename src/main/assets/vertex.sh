attribute vec3 vertices;
varying vec2 coord;

void main() {
    coord = vertices.xy * 0.5 + 0.5;
    gl_Position = vec4(vertices.xy, 0.0, 1.0);
}
