#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (slate blue).
void main() {
    gl_FragColor = vec4(0.30, 0.35, 0.60, 1.0);
}
