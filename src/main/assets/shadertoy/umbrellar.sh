#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iColor;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// An umbrella in the chosen colour under falling rain.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.5) * iResolution.xy) / iResolution.x;
    vec3 col = mix(vec3(0.25, 0.3, 0.35), vec3(0.1, 0.12, 0.18), uv.y);
    vec3 canopy = dot(iColor, iColor) > 0.0 ? iColor : vec3(0.9, 0.2, 0.3);
    float top = length(p / vec2(1.0, 0.7)) - 0.35;
    float scallop = 0.03 * abs(sin(p.x * 3.14159 / 0.0875));
    float umbrella = max(top, -(p.y - scallop));
    col = mix(col, canopy * (0.7 + 0.3 * p.y / 0.25), smoothstep(0.004, 0.0, umbrella));
    float stick = max(abs(p.x) - 0.006, max(p.y, -p.y - 0.35));
    float hook = abs(length(p - vec2(-0.04, -0.35)) - 0.04) - 0.006;
    col = mix(col, vec3(0.15), smoothstep(0.003, 0.0, min(stick, max(hook, p.y + 0.35))));
    vec2 q = gl_FragCoord.xy / iResolution.x * vec2(60.0, 6.0) + vec2(0.0, iTime * 6.0);
    vec2 cell = floor(q);
    float drop = step(0.85, hash1(cell)) * smoothstep(0.1, 0.0, abs(fract(q.x) - 0.5)) * step(fract(q.y), 0.4);
    float sheltered = step(abs(p.x), 0.35) * step(p.y, 0.0);
    col += drop * 0.4 * (1.0 - sheltered);
    gl_FragColor = vec4(col, 1.0);
}
