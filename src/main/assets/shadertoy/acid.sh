#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iMouse;

// Rings of shifting colour spread out from the last touch point.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec2 center = iMouse.xy / iResolution.y;
    if (iMouse.x == 0.0 && iMouse.y == 0.0) {
        center = vec2(0.5 * iResolution.x / iResolution.y, 0.5);
    }
    float d = length(uv - center);
    float w = sin(d * 24.0 - iTime * 3.0) + sin((uv.x + uv.y) * 8.0 + iTime);
    vec3 col = 0.5 + 0.5 * cos(iTime * 0.5 + w + vec3(0.0, 2.1, 4.2));
    gl_FragColor = vec4(col, 1.0);
}
