#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// Coloured light balls drifting around the screen.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    float aspect = iResolution.x / iResolution.y;
    vec3 col = vec3(0.02, 0.02, 0.05);
    for (int i = 0; i < 10; i++) {
        float fi = float(i);
        vec2 pos = vec2(aspect * (0.5 + 0.4 * sin(iTime * 0.3 + fi * 1.9)), 0.5 + 0.4 * cos(iTime * 0.23 + fi * 2.7));
        vec3 c = 0.5 + 0.5 * cos(fi + vec3(0.0, 2.0, 4.0));
        float d = length(uv - pos);
        col += c * 0.004 / (d * d + 0.002);
    }
    gl_FragColor = vec4(col, 1.0);
}
