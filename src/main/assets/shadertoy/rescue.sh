#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (ochre).
void main() {
    gl_FragColor = vec4(0.80, 0.70, 0.30, 1.0);
}
