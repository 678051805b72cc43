#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;

// Soft glowing points gliding over the picture.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = texture2D(iChannel0, vec2(uv.x, 1.0 - uv.y)).rgb * 0.7;
    vec2 p = gl_FragCoord.xy / iResolution.y;
    float aspect = iResolution.x / iResolution.y;
    for (int i = 0; i < 20; i++) {
        float fi = float(i);
        vec2 pos = vec2(aspect * fract(fi * 0.618 + 0.05 * iTime * (1.0 + fract(fi * 0.37))), fract(fi * 0.414 + 0.03 * iTime));
        float d = length(p - pos);
        col += vec3(1.0, 0.9, 0.7) * smoothstep(0.02, 0.0, d) + vec3(1.0, 0.8, 0.5) * 0.0005 / (d * d + 0.0005) * 0.2;
    }
    gl_FragColor = vec4(col, 1.0);
}
