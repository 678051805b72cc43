#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// One solid colour of this theme's own (aqua).
void main() {
    gl_FragColor = vec4(0.60, 0.85, 0.75, 1.0);
}
