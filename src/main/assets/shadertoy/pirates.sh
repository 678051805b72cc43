#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (sea green-blue).
void main() {
    gl_FragColor = vec4(0.00, 0.30, 0.25, 1.0);
}
