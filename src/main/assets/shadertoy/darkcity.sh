#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;

float hash1(float x) {
    return fract(sin(x * 91.7) * 43758.5453);
}

// Dark skyline of towers whose windows light up and go out.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = mix(vec3(0.12, 0.05, 0.15), vec3(0.0, 0.0, 0.03), uv.y);
    float px = gl_FragCoord.x / iResolution.y * 12.0;
    float b = floor(px);
    float height = 0.25 + 0.45 * hash1(b);
    if (uv.y < height) {
        col = vec3(0.02, 0.02, 0.04);
        vec2 w = vec2(fract(px) * 6.0, uv.y * 80.0);
        vec2 wi = floor(w);
        float on = step(0.6, texture2D(iChannel0, (wi + vec2(b * 7.0, floor(iTime * 0.2))) / 64.0).r);
        float frame = step(0.25, fract(w.x)) * step(0.3, fract(w.y));
        col += on * frame * vec3(0.9, 0.7, 0.3) * 0.8;
    }
    gl_FragColor = vec4(col, 1.0);
}
