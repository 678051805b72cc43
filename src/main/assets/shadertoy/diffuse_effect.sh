#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iMouse;
uniform sampler2D iChannel0;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;

// The picture (or video) lit by a soft light at the touch point, or a wandering light.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 tuv = vec2(uv.x, 1.0 - uv.y);
    vec3 col = hasChannel5 > 0.5 ? texture2D(iChannel5, tuv).rgb : texture2D(iChannel0, tuv).rgb;
    vec2 light = iMouse.z > 0.0 ? iMouse.xy : iResolution.xy * (0.5 + 0.3 * vec2(sin(iTime * 0.5), cos(iTime * 0.7)));
    float d = length(gl_FragCoord.xy - light) / iResolution.y;
    float lit = 0.35 + 1.2 * exp(-d * d * 8.0);
    gl_FragColor = vec4(col * lit, 1.0);
}
