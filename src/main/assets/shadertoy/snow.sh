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

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Snow falling in three layers over the picture (or video).
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 tuv = vec2(uv.x, 1.0 - uv.y);
    vec3 col = hasChannel5 > 0.5 ? texture2D(iChannel5, tuv).rgb : texture2D(iChannel0, tuv).rgb;
    vec2 p = gl_FragCoord.xy / iResolution.x;
    float snow = 0.0;
    for (int i = 0; i < 3; i++) {
        float fi = float(i);
        float scale = 8.0 + fi * 6.0;
        vec2 q = p * scale + vec2(sin(iTime * 0.5 + fi) * 0.5, iTime * (1.0 + fi * 0.4));
        vec2 cell = floor(q);
        vec2 f = fract(q) - 0.5 - (vec2(hash1(cell), hash1(cell + 5.0)) - 0.5) * 0.6;
        snow += smoothstep(0.12 - fi * 0.02, 0.0, length(f)) * step(0.4, hash1(cell + 11.0));
    }
    col = mix(col, vec3(1.0), clamp(snow, 0.0, 1.0));
    gl_FragColor = vec4(col, 1.0);
}
