#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (lavender).
void main() {
    gl_FragColor = vec4(0.70, 0.45, 0.95, 1.0);
}
