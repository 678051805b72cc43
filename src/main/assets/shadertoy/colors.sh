#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iMouse;

// Flowing colour bands; the touch point sets where the colours gather.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 m = iMouse.xy / iResolution.xy;
    float d = length(uv - m);
    vec3 col = 0.5 + 0.5 * cos(iTime * 0.6 + vec3(0.0, 2.0, 4.0) + uv.xyx * 3.0 + d * 4.0);
    gl_FragColor = vec4(col, 1.0);
}
