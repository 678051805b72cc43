#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;

// The theme picture, slowly zooming in and out.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    float zoom = 1.0 - 0.05 * (0.5 + 0.5 * sin(iTime * 0.2));
    vec2 tuv = (vec2(uv.x, 1.0 - uv.y) - 0.5) * zoom + 0.5;
    gl_FragColor = vec4(texture2D(iChannel0, tuv).rgb, 1.0);
}
