#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (dark red).
void main() {
    gl_FragColor = vec4(0.40, 0.00, 0.00, 1.0);
}
