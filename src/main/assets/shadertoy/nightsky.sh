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

// A night sky with a faint milky band and a dark hill line.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 q = gl_FragCoord.xy / iResolution.xy;
    vec3 col = mix(vec3(0.05, 0.07, 0.18), vec3(0.0, 0.0, 0.02), q.y);
    float band = exp(-pow((uv.y - uv.x * 0.5 - 0.3) * 4.0, 2.0));
    col += vec3(0.25, 0.2, 0.35) * band * fbm(uv * 6.0 + iTime * 0.01);
    vec2 cell = floor(uv * 120.0);
    float s = step(0.99 - band * 0.02, hash(cell));
    col += s * (0.6 + 0.4 * sin(iTime * 3.0 + hash(cell + 1.0) * 50.0));
    float hill = 0.12 + 0.05 * sin(uv.x * 4.0) + 0.03 * sin(uv.x * 11.0);
    col = mix(col, vec3(0.0), step(uv.y, hill));
    gl_FragColor = vec4(col, 1.0);
}
