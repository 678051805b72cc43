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
uniform vec3 iMouse;

// A glowing heart, with small hearts floating up; it moves to the touch point.
void main() {
    vec2 center = iMouse.x + iMouse.y > 0.0 ? iMouse.xy : 0.5 * iResolution.xy;
    vec2 p = (gl_FragCoord.xy - center) / iResolution.x * 3.0;
    float pulse = 1.0 + 0.05 * sin(iTime * 4.0);
    float d = heart(p / pulse);
    vec3 col = vec3(0.1, 0.0, 0.06);
    col += vec3(1.0, 0.2, 0.5) * 0.06 / (abs(d) + 0.06);
    col = mix(col, vec3(1.0, 0.35, 0.55), smoothstep(0.01, -0.01, d));
    vec2 uv = gl_FragCoord.xy / iResolution.x;
    for (int i = 0; i < 8; i++) {
        float fi = float(i);
        vec2 pos = vec2(fract(fi * 0.37 + 0.1), fract(iTime * (0.05 + fi * 0.01) + fi * 0.21) * iResolution.y / iResolution.x);
        float small = heart((uv - pos) * 20.0);
        col = mix(col, vec3(1.0, 0.5, 0.7), smoothstep(0.05, -0.05, small) * 0.7);
    }
    gl_FragColor = vec4(col, 1.0);
}
