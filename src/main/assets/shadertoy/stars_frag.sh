#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform vec3 iChannel0Resolution;
uniform vec3 light_pos;
uniform vec3 earth_pos;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// Twinkling stars; with a sun texture bound, the sun glows at light_pos (clip space).
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec3 col = vec3(0.0, 0.0, 0.02);
    for (int i = 0; i < 3; i++) {
        float scale = 40.0 + float(i) * 35.0;
        vec2 cell = floor(uv * scale + float(i) * 17.0);
        float star = step(0.97, hash1(cell));
        float tw = 0.6 + 0.4 * sin(iTime * (1.0 + hash1(cell + 3.0) * 3.0) + hash1(cell) * 30.0);
        float d = length(fract(uv * scale + float(i) * 17.0) - 0.5);
        col += star * tw * smoothstep(0.25, 0.0, d) * (0.5 + 0.5 * hash1(cell + 9.0));
    }
    if (iChannel0Resolution.x > 0.0) {
        vec2 sun = (light_pos.xy * 0.5 + 0.5) * iResolution.xy;
        vec2 rel = (gl_FragCoord.xy - sun) / iResolution.y;
        float r = length(rel);
        col += texture2D(iChannel0, rel * 2.0 + 0.5).rgb * step(r, 0.25);
        col += vec3(1.0, 0.8, 0.5) * 0.02 / (r + 0.02);
    }
    gl_FragColor = vec4(col, 1.0);
}
