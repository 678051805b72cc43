#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), u.x),
               mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

float fbm(vec2 p) {
    float v = 0.0;
    float a = 0.5;
    for (int i = 0; i < 5; i++) {
        v += a * noise(p);
        p = p * 2.0 + vec2(1.7, 9.2);
        a *= 0.5;
    }
    return v;
}
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;
uniform float iTouchDownTime;

// A coloured nebula drifting in front of stars; each mode (touch count) has its own colours.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 p = uv * 0.5 + vec2(iTime * 0.01, iTime * 0.005);
    float n = 0.5 * texture2D(iChannel0, p).r + 0.25 * texture2D(iChannel0, p * 2.0 + iTime * 0.004).r
            + 0.125 * texture2D(iChannel0, p * 4.0).r;
    n += 0.5 * fbm(uv * 3.0 + iTime * 0.03);
    bool warm = mod(iTouchDownTime, 2.0) >= 1.0;
    vec3 a = warm ? vec3(0.9, 0.4, 0.2) : vec3(0.3, 0.2, 0.8);
    vec3 b = warm ? vec3(0.9, 0.8, 0.3) : vec3(0.2, 0.7, 0.9);
    vec3 col = mix(a, b, n) * smoothstep(0.5, 1.1, n);
    col *= 0.7 + 0.3 * texture2D(iChannel1, uv * 0.3).rgb;
    col += step(0.992, hash(floor(uv * 110.0))) * 0.8;
    gl_FragColor = vec4(col, 1.0);
}
