#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;

// The open sea under a dusk sky; the wave texture scrolls towards the horizon.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    float horizon = 0.45;
    vec3 col;
    if (uv.y > horizon) {
        float k = (uv.y - horizon) / (1.0 - horizon);
        col = mix(vec3(1.0, 0.6, 0.35), vec3(0.15, 0.2, 0.45), k);
        float cloud = texture2D(iChannel1, vec2(uv.x * 2.0 + iTime * 0.01, k * 3.0)).r;
        col = mix(col, vec3(0.9, 0.7, 0.6), smoothstep(0.6, 0.9, cloud) * 0.5);
    } else {
        float depth = (horizon - uv.y) / horizon;
        float z = 1.0 / (depth + 0.05);
        vec2 wuv = vec2((uv.x - 0.5) * z * 0.5, z * 0.2 + iTime * 0.05);
        vec3 wave = texture2D(iChannel0, wuv).rgb;
        float n = texture2D(iChannel1, wuv * 0.5 - iTime * 0.02).r;
        col = mix(vec3(0.0, 0.15, 0.25), vec3(0.1, 0.35, 0.45), depth) * (0.7 + 0.3 * wave + 0.2 * n);
        col += vec3(1.0, 0.6, 0.3) * pow(max(0.0, 1.0 - abs(uv.x - 0.5) * 4.0), 2.0) * (1.0 - depth) * 0.4 * n;
    }
    gl_FragColor = vec4(col, 1.0);
}
