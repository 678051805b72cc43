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
uniform vec4 iDate;
uniform sampler2D iChannel0;

// The sky follows the clock: the sun rises at six, stands high at noon and sets at six.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 p = gl_FragCoord.xy / iResolution.y;
    float day = iDate.w / 86400.0;
    float elevation = -cos(day * 6.2831853);
    vec2 sun = vec2(0.5 * iResolution.x / iResolution.y + 0.4 * sin(day * 6.2831853 - 3.14159), 0.25 + 0.6 * elevation);
    float dayLight = smoothstep(-0.25, 0.3, elevation);
    float dusk = exp(-pow(elevation * 4.0, 2.0));
    vec3 top = mix(vec3(0.01, 0.02, 0.08), vec3(0.2, 0.45, 0.9), dayLight);
    vec3 low = mix(vec3(0.03, 0.05, 0.15), vec3(0.6, 0.8, 1.0), dayLight);
    vec3 col = mix(low, top, uv.y);
    col = mix(col, vec3(1.0, 0.45, 0.15), dusk * (1.0 - uv.y) * 0.8);
    float d = length(p - sun);
    col += vec3(1.0, 0.85, 0.5) * (smoothstep(0.06, 0.05, d) + 0.02 / (d + 0.02) * 0.3) * step(-0.3, elevation);
    float n = texture2D(iChannel0, vec2(p.x * 0.2 + iTime * 0.002, p.y * 0.5)).r;
    col = mix(col, mix(vec3(0.3), vec3(1.0, 0.9, 0.85), dayLight), smoothstep(0.65, 0.9, n) * 0.5 * step(0.4, uv.y));
    col += step(0.997, hash(floor(p * 150.0))) * (1.0 - dayLight) * step(0.3, uv.y);
    float hill = 0.15 + 0.04 * sin(p.x * 5.0) + 0.02 * sin(p.x * 13.0);
    col = mix(col, mix(vec3(0.01), vec3(0.1, 0.25, 0.1), dayLight), step(p.y, hill));
    gl_FragColor = vec4(col, 1.0);
}
