#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;
uniform sampler2D iChannel2;
uniform sampler2D iChannel3;

// A wooden table top at dusk: the pictures fade into each other while waves of light cross them.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec2 tuv = vec2(uv.x, 1.0 - uv.y);
    vec3 wood = texture2D(iChannel0, tuv * 2.0).rgb;
    vec3 a = texture2D(iChannel1, tuv).rgb;
    vec3 b = texture2D(iChannel2, tuv).rgb;
    float k = 0.5 + 0.5 * sin(iTime * 0.3);
    vec3 col = mix(a, b, k);
    col = mix(col, wood, smoothstep(0.3, 0.0, uv.y));
    col *= 0.8 + 0.3 * texture2D(iChannel3, tuv + vec2(iTime * 0.02, 0.0)).r;
    gl_FragColor = vec4(col, 1.0);
}
