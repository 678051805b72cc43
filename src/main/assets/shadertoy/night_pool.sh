#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// A swimming pool at night: blue water with moving caustic lines and a lamp's reflection.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y * 6.0;
    vec2 p = uv;
    float c = 0.0;
    for (int i = 0; i < 3; i++) {
        float fi = float(i);
        p += vec2(sin(p.y * 1.3 + iTime * 0.7 + fi), cos(p.x * 1.1 - iTime * 0.6 + fi)) * 0.4;
        c += 0.02 / abs(sin(p.x * 2.0) * sin(p.y * 2.0) + 0.05);
    }
    vec3 col = vec3(0.0, 0.12, 0.25) + vec3(0.2, 0.6, 0.8) * clamp(c * 0.15, 0.0, 1.0);
    vec2 lamp = (gl_FragCoord.xy - vec2(0.7, 0.8) * iResolution.xy) / iResolution.y;
    col += vec3(1.0, 0.9, 0.6) * 0.01 / (dot(lamp, lamp) + 0.01) * 0.3;
    gl_FragColor = vec4(col, 1.0);
}
