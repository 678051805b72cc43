#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iColor;

// The chosen colour as it is.
void main() {
    gl_FragColor = vec4(iColor, 1.0);
}
