#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (neon green).
void main() {
    gl_FragColor = vec4(0.00, 0.80, 0.50, 1.0);
}
