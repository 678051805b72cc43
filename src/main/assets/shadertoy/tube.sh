#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// Flying down a tunnel of coloured rings.
void main() {
    vec2 p = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y;
    float r = length(p);
    float a = atan(p.y, p.x);
    vec2 t = vec2(a / 3.14159 + iTime * 0.05, 0.3 / (r + 0.01) + iTime * 0.8);
    float tiles = step(0.5, fract(t.x * 4.0)) == step(0.5, fract(t.y)) ? 1.0 : 0.6;
    vec3 col = (0.5 + 0.5 * cos(t.y * 0.5 + vec3(0.0, 2.0, 4.0))) * tiles;
    col *= smoothstep(0.0, 0.4, r);
    gl_FragColor = vec4(col, 1.0);
}
