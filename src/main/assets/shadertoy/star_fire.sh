#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (peach).
void main() {
    gl_FragColor = vec4(0.95, 0.70, 0.50, 1.0);
}
