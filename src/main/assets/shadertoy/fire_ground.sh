#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (ember red).
void main() {
    gl_FragColor = vec4(0.75, 0.20, 0.05, 1.0);
}
