#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iColor;
uniform sampler2D iChannel0;
uniform sampler2D iChannel1;

// A round yellow fellow with one big goggle eye that blinks, on a background of the chosen colour.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 back = dot(iColor, iColor) > 0.0 ? iColor : vec3(0.3, 0.6, 0.9);
    vec3 col = back * (0.8 + 0.2 * texture2D(iChannel1, uv * 2.0 + iTime * 0.01).r);
    vec2 p = (gl_FragCoord.xy - vec2(0.5, 0.45) * iResolution.xy) / iResolution.x;
    p.y += 0.01 * sin(iTime * 2.0);
    vec2 b = vec2(p.x, max(abs(p.y) - 0.12, 0.0));
    float body = length(b) - 0.2;
    col = mix(col, vec3(1.0, 0.85, 0.15), smoothstep(0.005, 0.0, body));
    col = mix(col, vec3(0.2, 0.3, 0.6), smoothstep(0.005, 0.0, body) * step(p.y, -0.1));
    vec2 e = p - vec2(0.0, 0.08);
    col = mix(col, vec3(0.2), smoothstep(0.005, 0.0, abs(e.y) - 0.015) * smoothstep(0.005, 0.0, body));
    col = mix(col, vec3(0.6), smoothstep(0.085, 0.08, length(e)));
    float blink = step(0.05, fract(iTime * 0.25));
    col = mix(col, vec3(1.0), smoothstep(0.065, 0.06, length(e)) * blink);
    col = mix(col, vec3(0.35, 0.2, 0.1), smoothstep(0.03, 0.025, length(e)) * blink);
    col += texture2D(iChannel0, e * 4.0 + 0.5).rgb * smoothstep(0.06, 0.0, length(e - vec2(0.02, 0.02))) * 0.3 * blink;
    gl_FragColor = vec4(col, 1.0);
}
