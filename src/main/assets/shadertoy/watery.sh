#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel1;

// Ripples spreading from several points through water, tinted by the noise texture.
void main() {
    vec2 p = gl_FragCoord.xy / iResolution.y;
    float h = 0.0;
    for (int i = 0; i < 4; i++) {
        float fi = float(i);
        vec2 c = vec2(0.2 + 0.5 * fract(fi * 0.61), 0.2 + 0.8 * fract(fi * 0.37));
        float d = length(p - c);
        h += sin(d * 40.0 - iTime * 3.0 - fi) / (1.0 + d * 10.0);
    }
    float n = texture2D(iChannel1, p * 0.5 + h * 0.02).r;
    vec3 col = vec3(0.05, 0.3, 0.45) + vec3(0.3, 0.6, 0.7) * (h * 0.25 + 0.25) + 0.1 * n;
    gl_FragColor = vec4(col, 1.0);
}
