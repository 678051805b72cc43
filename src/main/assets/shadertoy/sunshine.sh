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
uniform vec3 iMouse;

// Sunbeams breaking through drifting fog; the sun stands where the screen was last touched.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 sun = iMouse.x + iMouse.y > 0.0 ? iMouse.xy / iResolution.y : vec2(0.5 * iResolution.x / iResolution.y, 0.85);
    vec2 d = uv - sun;
    float a = atan(d.y, d.x);
    float rays = 0.5 + 0.5 * sin(a * 12.0 + fbm(vec2(a * 3.0, iTime * 0.2)) * 4.0);
    float fog = fbm(uv * 3.0 + vec2(iTime * 0.05, 0.0));
    float r = length(d);
    vec3 col = mix(vec3(0.55, 0.6, 0.65), vec3(0.8, 0.85, 0.9), fog);
    col += vec3(1.0, 0.9, 0.6) * rays * exp(-r * 2.0) * 0.6;
    col += vec3(1.0, 0.95, 0.8) * 0.03 / (r + 0.03);
    gl_FragColor = vec4(col, 1.0);
}
