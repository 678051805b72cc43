#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (acid green).
void main() {
    gl_FragColor = vec4(0.60, 0.90, 0.10, 1.0);
}
