#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
precision highp float;
uniform vec3 iResolution;
uniform float iTime;
uniform vec4 iDate;
uniform sampler2D iChannel0;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;
out vec4 fragColor;

float segment(vec2 p, vec2 a, vec2 b) {
    vec2 pa = p - a;
    vec2 ba = b - a;
    float h = clamp(dot(pa, ba) / dot(ba, ba), 0.0, 1.0);
    return length(pa - ba * h);
}

vec2 hand(float turns) {
    float a = turns * 6.2831853;
    return vec2(sin(a), cos(a));
}

// The picture (or the video when one plays) with an analogue clock in its upper part.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 tuv = vec2(uv.x, 1.0 - uv.y);
    vec3 col = hasChannel5 > 0.5 ? texture(iChannel5, tuv).rgb : texture(iChannel0, tuv).rgb;

    float scale = 0.3 * min(iResolution.x, iResolution.y);
    vec2 p = (gl_FragCoord.xy - vec2(0.5 * iResolution.x, 0.7 * iResolution.y)) / scale;
    float r = length(p);
    float secs = iDate.w;
    float s = mod(secs, 60.0) / 60.0;
    float m = mod(secs / 60.0, 60.0) / 60.0;
    float h = mod(secs / 3600.0, 12.0) / 12.0;

    float face = smoothstep(1.02, 1.0, r) * 0.25;
    float ring = smoothstep(0.03, 0.0, abs(r - 1.0));
    float a = atan(p.x, p.y) / 6.2831853 * 12.0;
    float tick = smoothstep(0.08, 0.0, abs(fract(a + 0.5) - 0.5)) * step(0.85, r) * step(r, 0.97);
    float hh = smoothstep(0.05, 0.03, segment(p, vec2(0.0), 0.5 * hand(h)));
    float mm = smoothstep(0.035, 0.02, segment(p, vec2(0.0), 0.8 * hand(m)));
    float ss = smoothstep(0.015, 0.005, segment(p, vec2(0.0), 0.9 * hand(s)));

    col = mix(col, vec3(0.0), face);
    col = mix(col, vec3(1.0), clamp(ring + tick + hh + mm, 0.0, 1.0) * 0.9);
    col = mix(col, vec3(1.0, 0.3, 0.3), ss);
    fragColor = vec4(col, 1.0);
}
