attribute vec3 vertices;
varying vec2 coord;

// Full-screen quad over the height field; coord runs 0..1 over the water texture.
void main() {
    coord = vertices.xy * 0.5 + 0.5;
    gl_Position = vec4(vertices.xy, 0.0, 1.0);
}
