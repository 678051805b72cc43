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

// Burning ground: flames lick up from a glowing floor.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 p = gl_FragCoord.xy / iResolution.y;
    float n = fbm(vec2(p.x * 5.0, p.y * 4.0 - iTime * 1.5));
    float heat = clamp(n * 1.8 - uv.y * 2.0 + 0.3, 0.0, 1.0);
    vec3 col = vec3(1.5 * heat, heat * heat, heat * heat * heat * 0.5);
    col += vec3(0.05, 0.0, 0.0);
    gl_FragColor = vec4(col, 1.0);
}
