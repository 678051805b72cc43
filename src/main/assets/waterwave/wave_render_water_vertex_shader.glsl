attribute vec3 vertices;
uniform mat4 worldViewProjection;
varying vec3 position;

// The grid lies in x/y; the water plane is x/z, with y as height.
void main() {
    position = vertices.xzy;
    gl_Position = worldViewProjection * vec4(position, 1.0);
}
