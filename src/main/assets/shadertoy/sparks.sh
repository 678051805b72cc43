#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// A burning city: the picture glows red from below while sparks rise into the air.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = texture2D(iChannel0, vec2(uv.x, 1.0 - uv.y)).rgb;
    col += vec3(0.5, 0.12, 0.0) * (1.0 - uv.y) * (0.7 + 0.3 * sin(iTime * 3.0));
    vec2 p = gl_FragCoord.xy / iResolution.x * 12.0;
    for (int i = 0; i < 3; i++) {
        float fi = float(i);
        vec2 q = p * (1.0 + fi * 0.5) - vec2(sin(iTime + p.y * 0.5 + fi) * 0.3, iTime * (1.5 + fi * 0.5));
        vec2 cell = floor(q);
        vec2 f = fract(q) - 0.5;
        float spark = smoothstep(0.08, 0.0, length(f)) * step(0.8, hash1(cell + fi * 31.0));
        col += spark * vec3(1.0, 0.6, 0.2) * (0.5 + 0.5 * sin(iTime * 10.0 + hash1(cell) * 20.0));
    }
    gl_FragColor = vec4(col, 1.0);
}
