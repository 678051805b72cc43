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

// Under the sea: light shafts from the surface, moving caustics and rising bubbles.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 p = gl_FragCoord.xy / iResolution.y;
    vec3 col = mix(vec3(0.0, 0.08, 0.18), vec3(0.0, 0.35, 0.5), uv.y);
    float shafts = fbm(vec2(p.x * 4.0 + p.y * 0.8, iTime * 0.2));
    col += vec3(0.3, 0.5, 0.5) * smoothstep(0.5, 0.9, shafts) * uv.y * 0.6;
    float c = fbm(p * 6.0 + vec2(iTime * 0.3, -iTime * 0.2));
    col += vec3(0.2, 0.4, 0.4) * smoothstep(0.55, 0.7, c) * (1.0 - uv.y) * 0.5;
    for (int i = 0; i < 8; i++) {
        float fi = float(i);
        vec2 pos = vec2(fract(fi * 0.27 + 0.13) * iResolution.x / iResolution.y + 0.02 * sin(iTime * 2.0 + fi),
                        fract(iTime * (0.08 + 0.02 * fi) + fi * 0.31));
        float r = 0.01 + 0.005 * mod(fi, 3.0);
        col += vec3(0.6, 0.8, 0.9) * smoothstep(0.003, 0.0, abs(length(p - pos) - r));
    }
    gl_FragColor = vec4(col, 1.0);
}
