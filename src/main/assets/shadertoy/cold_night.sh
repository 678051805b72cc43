#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (night navy).
void main() {
    gl_FragColor = vec4(0.05, 0.15, 0.45, 1.0);
}
