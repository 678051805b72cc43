#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float hash1(float x) {
    return fract(sin(x * 12.9898) * 43758.5453);
}

// The view from a night train: city lights rush past in layers, near ones faster.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec3 col = mix(vec3(0.05, 0.03, 0.1), vec3(0.0), gl_FragCoord.y / iResolution.y);
    for (int i = 0; i < 3; i++) {
        float fi = float(i);
        float speed = 0.2 + fi * 0.5;
        float x = uv.x * (6.0 + fi * 4.0) + iTime * speed * (6.0 + fi * 4.0);
        float cell = floor(x);
        float h = 0.2 + 0.3 * hash1(cell + fi * 100.0) - fi * 0.05;
        float lit = step(0.5, hash1(cell * 3.1 + floor(uv.y * 40.0)));
        float inside = step(uv.y, h) * step(0.15, fract(x)) * step(fract(x), 0.85);
        vec3 lampCol = mix(vec3(1.0, 0.8, 0.4), vec3(0.5, 0.7, 1.0), hash1(cell));
        col = mix(col, vec3(0.01), step(uv.y, h));
        col += inside * lit * step(0.4, fract(uv.y * 40.0)) * lampCol * (0.3 + 0.2 * fi);
    }
    // window frame
    vec2 q = gl_FragCoord.xy / iResolution.xy;
    float frame = step(q.x, 0.04) + step(0.96, q.x) + step(q.y, 0.04) + step(0.96, q.y);
    col = mix(col, vec3(0.1, 0.1, 0.12), clamp(frame, 0.0, 1.0));
    gl_FragColor = vec4(col, 1.0);
}
