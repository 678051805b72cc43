#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (pond teal).
void main() {
    gl_FragColor = vec4(0.00, 0.60, 0.65, 1.0);
}
