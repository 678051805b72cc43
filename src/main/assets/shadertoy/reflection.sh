#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;

vec3 picture(vec2 tuv) {
    return hasChannel5 > 0.5 ? texture2D(iChannel5, tuv).rgb : texture2D(iChannel0, tuv).rgb;
}

// The upper part of the picture (or video) stands over water that mirrors it with ripples.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    float line = 0.35;
    vec3 col;
    if (uv.y > line) {
        float y = (uv.y - line) / (1.0 - line);
        col = picture(vec2(uv.x, 1.0 - y));
    } else {
        float depth = (line - uv.y) / line;
        vec2 ripple = vec2(sin(uv.y * 120.0 / (depth + 0.2) + iTime * 2.0), 0.0) * 0.006 * depth;
        float y = depth * line / (1.0 - line);
        col = picture(vec2(uv.x, y) + ripple) * vec3(0.7, 0.8, 0.9) * (1.0 - 0.4 * depth);
    }
    gl_FragColor = vec4(col, 1.0);
}
