#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// A swirling vortex of colour pulled into the centre.
void main() {
    vec2 p = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y;
    float r = length(p);
    float a = atan(p.y, p.x) + 2.0 / (r + 0.2) - iTime * 0.8;
    float v = sin(a * 6.0) * 0.5 + 0.5;
    vec3 col = mix(vec3(0.05, 0.0, 0.15), vec3(0.2, 0.6, 1.0), v) * smoothstep(0.0, 0.3, r);
    col += vec3(0.8, 0.5, 1.0) * 0.02 / (r + 0.02);
    gl_FragColor = vec4(col, 1.0);
}
