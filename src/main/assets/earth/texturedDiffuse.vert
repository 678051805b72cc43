attribute vec3 vertices;
attribute vec3 normal;
attribute vec2 texcoord;
uniform mat4 worldViewProjection;
uniform mat4 ModelMatrix;
varying vec3 worldPos;
varying vec3 worldNormal;
varying vec2 uv;

void main() {
    worldPos = (ModelMatrix * vec4(vertices, 1.0)).xyz;
    worldNormal = (ModelMatrix * vec4(normal, 0.0)).xyz;
    uv = texcoord;
    gl_Position = worldViewProjection * vec4(vertices, 1.0);
}
