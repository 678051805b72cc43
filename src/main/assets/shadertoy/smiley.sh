#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iMouse;
uniform vec3 iColor;
uniform sampler2D iChannel0;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;

float smiley(vec2 p) {
    // 1 inside the face's features (outline, eyes, mouth), 0 elsewhere; face radius 1.
    float r = length(p);
    float face = smoothstep(1.0, 0.96, r);
    float eyes = smoothstep(0.16, 0.12, length(vec2(abs(p.x) - 0.35, p.y - 0.3)));
    float mouth = smoothstep(0.08, 0.04, abs(length(p - vec2(0.0, 0.1)) - 0.55)) * step(p.y, -0.05);
    return face * (1.0 - max(eyes, mouth));
}

// Picture (or video) with smiley faces in the chosen colour; the big one sits at the touch point.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 tuv = vec2(uv.x, 1.0 - uv.y);
    vec3 col = hasChannel5 > 0.5 ? texture2D(iChannel5, tuv).rgb : texture2D(iChannel0, tuv).rgb;
    vec3 faceCol = dot(iColor, iColor) > 0.0 ? iColor : vec3(1.0, 0.85, 0.1);
    vec2 center = iMouse.x + iMouse.y > 0.0 ? iMouse.xy : vec2(0.5, 0.4) * iResolution.xy;
    float size = 0.18 * iResolution.x;
    vec2 p = (gl_FragCoord.xy - center) / size;
    float inside = smoothstep(1.0, 0.96, length(p));
    col = mix(col, vec3(0.1), inside * 0.8);
    col = mix(col, faceCol, smiley(p));
    for (int i = 0; i < 5; i++) {
        float fi = float(i);
        vec2 c = vec2(fract(fi * 0.29 + 0.1), fract(iTime * 0.04 + fi * 0.23)) * iResolution.xy;
        vec2 q = (gl_FragCoord.xy - c) / (0.05 * iResolution.x);
        col = mix(col, faceCol, smiley(q) * 0.8);
    }
    gl_FragColor = vec4(col, 1.0);
}
