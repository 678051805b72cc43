#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Layers of stars at different depths drifting past with a slow turn.
void main() {
    vec2 uv = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y;
    float c = cos(iTime * 0.05);
    float s = sin(iTime * 0.05);
    uv = mat2(c, -s, s, c) * uv;
    vec3 col = vec3(0.0);
    for (int i = 0; i < 6; i++) {
        float depth = fract(float(i) / 6.0 + iTime * 0.03);
        float scale = mix(20.0, 0.5, depth);
        float fade = depth * smoothstep(1.0, 0.9, depth);
        vec2 q = uv * scale + float(i) * 13.7;
        vec2 cell = floor(q);
        vec2 f = fract(q) - 0.5 - (vec2(hash1(cell), hash1(cell + 3.0)) - 0.5) * 0.7;
        float star = 0.02 / (length(f) + 0.02) * step(0.5, hash1(cell + 7.0));
        col += star * fade * mix(vec3(0.6, 0.7, 1.0), vec3(1.0, 0.8, 0.6), hash1(cell + 9.0)) * 0.4;
    }
    col += vec3(0.1, 0.05, 0.2) * (1.0 - length(uv));
    gl_FragColor = vec4(col, 1.0);
}
