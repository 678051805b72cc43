#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

// Sine and cosine curves sliding over a grid.
void main() {
    vec2 uv = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y * 4.0;
    vec3 col = vec3(0.03, 0.05, 0.1);
    vec2 g = abs(fract(uv) - 0.5);
    col += vec3(0.05, 0.1, 0.15) * smoothstep(0.47, 0.5, max(g.x, g.y));
    col += vec3(0.2, 0.3, 0.4) * (smoothstep(0.02, 0.0, abs(uv.x)) + smoothstep(0.02, 0.0, abs(uv.y)));
    float s = sin(uv.x * 1.5 + iTime);
    float c = cos(uv.x * 1.5 + iTime);
    col += vec3(1.0, 0.4, 0.3) * smoothstep(0.05, 0.0, abs(uv.y - s));
    col += vec3(0.3, 0.8, 1.0) * smoothstep(0.05, 0.0, abs(uv.y - c));
    gl_FragColor = vec4(col, 1.0);
}
