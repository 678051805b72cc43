#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (crimson).
void main() {
    gl_FragColor = vec4(0.85, 0.05, 0.20, 1.0);
}
