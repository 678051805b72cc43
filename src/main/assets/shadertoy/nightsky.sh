#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (charcoal).
void main() {
    gl_FragColor = vec4(0.12, 0.12, 0.12, 1.0);
}
