#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;

// A dark metal plate with a red eye whose light scans from side to side.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 metal = texture2D(iChannel0, vec2(uv.x, 1.0 - uv.y)).rgb * 0.35;
    float grain = texture2D(iChannel1, uv * 3.0).r;
    vec3 col = metal * (0.8 + 0.4 * grain);
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.6) * iResolution.xy) / iResolution.y;
    float scan = sin(iTime * 1.5) * 0.3;
    float eye = length(p - vec2(scan, 0.0));
    col += vec3(1.0, 0.05, 0.0) * (smoothstep(0.04, 0.03, eye) + 0.02 / (eye + 0.02) * 0.4);
    col += vec3(0.6, 0.0, 0.0) * smoothstep(0.01, 0.0, abs(p.y)) * exp(-abs(p.x - scan) * 6.0);
    gl_FragColor = vec4(col, 1.0);
}
