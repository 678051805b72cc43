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
uniform sampler2D iChannel0;

// The picture with flames rising from the bottom; the flames lean towards the touch point.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = texture2D(iChannel0, vec2(uv.x, 1.0 - uv.y)).rgb;
    vec2 p = gl_FragCoord.xy / iResolution.y;
    float lean = iMouse.z > 0.0 ? (iMouse.x / iResolution.x - uv.x) * uv.y : 0.0;
    float n = fbm(vec2(p.x * 4.0 + lean * 3.0, p.y * 3.0 - iTime * 2.0));
    float flame = smoothstep(0.0, 1.0, n * 1.6 - uv.y * 2.2);
    vec3 fire = mix(vec3(0.8, 0.1, 0.0), vec3(1.0, 0.9, 0.3), flame);
    gl_FragColor = vec4(mix(col, fire, clamp(flame * 1.3, 0.0, 1.0)), 1.0);
}
