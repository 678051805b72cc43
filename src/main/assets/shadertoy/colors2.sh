#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// Colour bands that turn slowly around the centre of the screen.
void main() {
    vec2 p = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y;
    float a = atan(p.y, p.x);
    float r = length(p);
    float v = sin(a * 3.0 + iTime * 0.7) + sin(r * 10.0 - iTime * 1.3);
    vec3 col = 0.5 + 0.5 * cos(v + iTime * 0.2 + vec3(0.0, 2.1, 4.2));
    gl_FragColor = vec4(col, 1.0);
}
