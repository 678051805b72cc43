#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (pale sunshine).
void main() {
    gl_FragColor = vec4(1.00, 1.00, 0.70, 1.0);
}
