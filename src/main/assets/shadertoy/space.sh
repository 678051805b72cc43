#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Deep space: a nebula, stars and a slowly turning planet.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 q = gl_FragCoord.xy / iResolution.xy;
    vec3 col = texture2D(iChannel1, q * 0.7 + vec2(iTime * 0.003, 0.0)).rgb * 0.25 * vec3(0.6, 0.4, 0.9);
    vec2 cell = floor(uv * 100.0);
    col += step(0.993, hash1(cell)) * vec3(0.9);
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.4) * iResolution.xy) / iResolution.y;
    float R = 0.25;
    float r = length(p);
    if (r < R) {
        float z = sqrt(R * R - r * r);
        vec3 n = normalize(vec3(p, z));
        vec2 tex = vec2(atan(n.x, n.z) / 6.2831 + iTime * 0.01, n.y * 0.5 + 0.5);
        float light = max(dot(n, normalize(vec3(-0.6, 0.4, 0.7))), 0.0);
        col = texture2D(iChannel0, tex).rgb * (0.1 + 0.9 * light);
    }
    col += vec3(0.3, 0.5, 1.0) * 0.004 / (abs(r - R) + 0.004) * 0.3;
    gl_FragColor = vec4(col, 1.0);
}
