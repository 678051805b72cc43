#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (flame orange).
void main() {
    gl_FragColor = vec4(1.00, 0.50, 0.00, 1.0);
}
