#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (pink).
void main() {
    gl_FragColor = vec4(0.90, 0.30, 0.70, 1.0);
}
