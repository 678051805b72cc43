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

float tnoise(vec2 p) {
    return texture2D(iChannel0, p / 64.0).r;
}

// Blue sky with white clouds blowing quickly across it.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 p = uv * 4.0 + vec2(iTime * 0.6, iTime * 0.1);
    float n = 0.5 * tnoise(p * 8.0) + 0.25 * tnoise(p * 16.0 + 3.0) + 0.125 * tnoise(p * 32.0 + 7.0);
    n += 0.5 * noise(p) + 0.25 * noise(p * 2.0);
    float cloud = smoothstep(0.7, 1.1, n);
    vec3 sky = mix(vec3(0.55, 0.75, 1.0), vec3(0.15, 0.4, 0.85), gl_FragCoord.y / iResolution.y);
    gl_FragColor = vec4(mix(sky, vec3(1.0), cloud), 1.0);
}
