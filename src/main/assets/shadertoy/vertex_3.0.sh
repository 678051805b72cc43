#version 300 es
in vec2 vertices;

void main() {
    gl_Position = vec4(vertices, 0.0, 1.0);
}
