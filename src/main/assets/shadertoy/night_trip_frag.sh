#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (dim amber).
void main() {
    gl_FragColor = vec4(0.35, 0.25, 0.05, 1.0);
}
