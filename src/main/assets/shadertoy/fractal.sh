#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (electric cyan).
void main() {
    gl_FragColor = vec4(0.20, 0.90, 0.90, 1.0);
}
