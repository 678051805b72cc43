#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (sea green).
void main() {
    gl_FragColor = vec4(0.15, 0.55, 0.35, 1.0);
}
