#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Rain running down a window over the picture (or video); drops bend what lies behind them.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 g = gl_FragCoord.xy / iResolution.y * vec2(12.0, 4.0);
    vec2 offset = vec2(0.0);
    float wet = 0.0;
    for (int i = 0; i < 2; i++) {
        vec2 q = g * (1.0 + float(i) * 0.7);
        q.y += iTime * (0.25 + float(i) * 0.1) + hash1(vec2(floor(q.x), float(i))) * 10.0;
        vec2 cell = floor(q);
        vec2 f = fract(q) - 0.5;
        float r = hash1(cell);
        vec2 dropPos = vec2((r - 0.5) * 0.6, 0.5 - fract(iTime * 0.3 + r) );
        vec2 d = (f - dropPos) * vec2(1.0, 3.0);
        float drop = smoothstep(0.2, 0.1, length(d)) * step(0.3, r);
        offset += d * drop * 0.3;
        wet += drop;
    }
    vec2 tuv = vec2(uv.x, 1.0 - uv.y) + offset * vec2(1.0, -1.0) * 0.2;
    vec3 col = hasChannel5 > 0.5 ? texture2D(iChannel5, tuv).rgb : texture2D(iChannel0, tuv).rgb;
    vec3 ground = texture2D(iChannel1, vec2(uv.x, 1.0 - uv.y) * 2.0).rgb;
    col = mix(col, ground * col * 1.5, 0.15 * (1.0 - uv.y));
    col *= 0.8 + 0.4 * clamp(wet, 0.0, 1.0);
    gl_FragColor = vec4(col, 1.0);
}
