#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (graph-paper grey).
void main() {
    gl_FragColor = vec4(0.85, 0.90, 0.80, 1.0);
}
