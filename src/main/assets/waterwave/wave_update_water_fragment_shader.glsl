#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D texture;
uniform vec2 delta;
varying vec2 coord;

// One step of the wave equation: each height is pulled towards the mean of its neighbours.
void main() {
    vec4 info = texture2D(texture, coord);
    float average = (texture2D(texture, coord - vec2(delta.x, 0.0)).r
                   + texture2D(texture, coord + vec2(delta.x, 0.0)).r
                   + texture2D(texture, coord - vec2(0.0, delta.y)).r
                   + texture2D(texture, coord + vec2(0.0, delta.y)).r) * 0.25;
    info.g += (average - info.r) * 2.0;
    info.g *= 0.995;
    info.r += info.g;
    gl_FragColor = info;
}
