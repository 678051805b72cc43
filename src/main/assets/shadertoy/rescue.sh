#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;

// A lighthouse beam sweeping over the ground at night.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 ground = texture2D(iChannel0, vec2(uv.x, 1.0 - uv.y)).rgb;
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.3) * iResolution.xy) / iResolution.y;
    float a = atan(p.y, p.x);
    float beamAngle = 1.5708 + 0.9 * sin(iTime * 0.6);
    float beam = smoothstep(0.15, 0.0, abs(mod(a - beamAngle + 3.14159, 6.28318) - 3.14159));
    float light = 0.2 + beam * exp(-length(p) * 1.5) * 1.5;
    vec3 col = ground * light;
    col += vec3(1.0, 0.95, 0.7) * 0.01 / (dot(p, p) + 0.01) * 0.5;
    gl_FragColor = vec4(col, 1.0);
}
