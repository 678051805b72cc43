#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (dusky grey).
void main() {
    gl_FragColor = vec4(0.30, 0.25, 0.35, 1.0);
}
