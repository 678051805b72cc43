#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D water;
varying vec2 coord;

// Plain light level from the height field.
void main() {
    float h = texture2D(water, coord).r;
    gl_FragColor = vec4(vec3(clamp(0.2 + h * 10.0, 0.0, 1.0)), 1.0);
}
