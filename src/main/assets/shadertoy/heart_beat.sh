#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float heart(vec2 p) {
    // Signed distance-like value of a heart shape of size about 1, centred at the origin.
    p.y -= 0.25;
    p.x = abs(p.x);
    float a = atan(p.x, p.y) / 3.14159;
    float r = length(p);
    float h = abs(a);
    float d = (13.0 * h - 22.0 * h * h + 10.0 * h * h * h) / (6.0 - 5.0 * h);
    return r - d * 0.5;
}

// A red heart that beats twice per second, with a heartbeat trace under it.
void main() {
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.55) * iResolution.xy) / iResolution.x * 2.5;
    float t = fract(iTime * 1.2);
    float beat = 1.0 + 0.15 * exp(-t * 12.0) + 0.08 * exp(-abs(t - 0.25) * 20.0);
    float d = heart(p / beat);
    vec3 col = vec3(0.08, 0.0, 0.02) + vec3(0.3, 0.0, 0.05) * exp(-max(d, 0.0) * 6.0);
    col = mix(col, vec3(0.95, 0.1, 0.2) * (1.0 - 0.4 * length(p)), smoothstep(0.01, -0.01, d));

    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    float x = fract(uv.x - iTime * 0.3);
    float spike = exp(-pow((x - 0.5) * 40.0, 2.0)) - 0.4 * exp(-pow((x - 0.53) * 40.0, 2.0));
    float line = 0.2 + 0.08 * spike;
    col += vec3(0.2, 1.0, 0.4) * smoothstep(0.004, 0.0, abs(uv.y - line));
    gl_FragColor = vec4(col, 1.0);
}
