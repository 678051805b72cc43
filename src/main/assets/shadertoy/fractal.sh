#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// A Julia set whose constant circles slowly, drawn in electric colours.
void main() {
    vec2 z = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y * 2.6;
    vec2 c = 0.7885 * vec2(cos(iTime * 0.15), sin(iTime * 0.15));
    float n = 0.0;
    for (int i = 0; i < 64; i++) {
        z = vec2(z.x * z.x - z.y * z.y, 2.0 * z.x * z.y) + c;
        if (dot(z, z) > 16.0) break;
        n += 1.0;
    }
    float f = n / 64.0;
    vec3 col = 0.5 + 0.5 * cos(6.2831 * (f * 2.0 + vec3(0.55, 0.65, 0.75)) + iTime * 0.3);
    col *= smoothstep(0.0, 0.1, f) * step(n, 63.0);
    gl_FragColor = vec4(col, 1.0);
}
