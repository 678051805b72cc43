#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (sky blue).
void main() {
    gl_FragColor = vec4(0.25, 0.55, 1.00, 1.0);
}
