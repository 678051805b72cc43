#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (deep violet).
void main() {
    gl_FragColor = vec4(0.20, 0.00, 0.35, 1.0);
}
