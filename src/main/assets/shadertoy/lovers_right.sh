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

// One half of a picture (or video) shared by two phones, with hearts floating up.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 tuv = vec2(0.5 + uv.x * 0.5, 1.0 - uv.y);
    vec3 col = hasChannel5 > 0.5 ? texture2D(iChannel5, tuv).rgb : texture2D(iChannel0, tuv).rgb;
    vec2 p = gl_FragCoord.xy / iResolution.x;
    for (int i = 0; i < 6; i++) {
        float fi = float(i);
        vec2 pos = vec2(fract(fi * 0.43 + 0.15), fract(iTime * 0.06 + fi * 0.17) * iResolution.y / iResolution.x);
        vec2 q = (p - pos) * 25.0;
        q.y -= 0.25;
        q.x = abs(q.x);
        float d = length(q - vec2(0.0, 0.3 - 0.6 * q.x * (1.0 - q.x))) - 0.6;
        col = mix(col, vec3(1.0, 0.3, 0.5), smoothstep(0.1, -0.1, d) * 0.6);
    }
    gl_FragColor = vec4(col, 1.0);
}
