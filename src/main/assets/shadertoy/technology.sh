#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iMouse;

// A neon grid of light with pulses running along it; a touch sends out a ring of light.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 g = uv * 10.0;
    vec2 f = abs(fract(g) - 0.5);
    float line = smoothstep(0.03, 0.0, min(f.x, f.y) - 0.0);
    float pulse = smoothstep(0.2, 0.0, abs(fract(g.x * 0.1 + g.y * 0.05 - iTime * 0.3) - 0.5) - 0.3);
    vec3 col = vec3(0.0, 0.02, 0.06);
    col += line * mix(vec3(0.0, 0.4, 0.8), vec3(0.3, 1.0, 1.0), pulse);
    vec2 m = iMouse.xy / iResolution.y;
    float r = length(uv - m);
    col += vec3(0.4, 0.9, 1.0) * smoothstep(0.02, 0.0, abs(r - fract(iTime * 0.5) * 0.8)) * (1.0 - fract(iTime * 0.5)) * step(0.0, iMouse.x + iMouse.y - 0.001);
    gl_FragColor = vec4(col, 1.0);
}
