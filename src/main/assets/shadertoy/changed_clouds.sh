#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (pale sky blue).
void main() {
    gl_FragColor = vec4(0.70, 0.85, 1.00, 1.0);
}
