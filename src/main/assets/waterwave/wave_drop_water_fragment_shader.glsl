#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D texture;
uniform vec2 center;
uniform float radius;
uniform float strength;
varying vec2 coord;

// Adds a smooth bump of the given radius and strength around center (given in -1..1).
void main() {
    vec4 info = texture2D(texture, coord);
    float drop = max(0.0, 1.0 - length(center * 0.5 + 0.5 - coord) / radius);
    drop = 0.5 - cos(drop * 3.14159265) * 0.5;
    info.r += drop * strength;
    gl_FragColor = info;
}
