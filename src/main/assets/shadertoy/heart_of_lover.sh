#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (rose).
void main() {
    gl_FragColor = vec4(1.00, 0.55, 0.65, 1.0);
}
