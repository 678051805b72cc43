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

// A full moon with dim maria in a starry sky and a soft halo.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.65) * iResolution.xy) / iResolution.y;
    vec3 col = mix(vec3(0.02, 0.04, 0.12), vec3(0.0, 0.0, 0.03), gl_FragCoord.y / iResolution.y);
    col += step(0.995, hash(floor(uv * 150.0))) * (0.5 + 0.5 * sin(iTime * 2.0 + hash(floor(uv * 150.0)) * 30.0));
    float r = length(p);
    float R = 0.18;
    col += vec3(0.6, 0.65, 0.8) * 0.03 / (max(r - R, 0.0) + 0.03) * 0.5;
    if (r < R) {
        float n = fbm(p * 12.0 + 3.0);
        vec3 surface = vec3(0.95, 0.93, 0.85) * (0.75 + 0.25 * smoothstep(0.3, 0.7, n));
        col = surface * (0.8 + 0.2 * sqrt(1.0 - r * r / (R * R)));
    }
    gl_FragColor = vec4(col, 1.0);
}
