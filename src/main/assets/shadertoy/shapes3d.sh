#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (grey).
void main() {
    gl_FragColor = vec4(0.50, 0.50, 0.55, 1.0);
}
