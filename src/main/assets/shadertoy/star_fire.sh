#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float hash1(float x) {
    return fract(sin(x * 78.233) * 43758.5453);
}

// Stars streaking outwards from the centre, as if flying through them.
void main() {
    vec2 p = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y;
    float a = atan(p.y, p.x);
    float r = length(p);
    vec3 col = vec3(0.0, 0.0, 0.03);
    for (int i = 0; i < 3; i++) {
        float fi = float(i);
        float rays = 80.0 + fi * 40.0;
        float slot = floor((a + 3.14159) / 6.28318 * rays);
        float h = hash1(slot + fi * 100.0);
        float z = fract(h + iTime * (0.2 + 0.2 * h));
        float pos = z * z * 0.9;
        float width = abs(fract((a + 3.14159) / 6.28318 * rays) - 0.5);
        float streak = smoothstep(0.25, 0.0, width) * smoothstep(0.08 * z, 0.0, abs(r - pos));
        col += streak * mix(vec3(1.0, 0.6, 0.3), vec3(0.7, 0.8, 1.0), h) * z * 1.5;
    }
    col += vec3(1.0, 0.7, 0.4) * 0.01 / (r + 0.01) * 0.3;
    gl_FragColor = vec4(col, 1.0);
}
