#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (pool blue).
void main() {
    gl_FragColor = vec4(0.00, 0.30, 0.65, 1.0);
}
