#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float hash1(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

// A cold night sky: twinkling stars and meteors that cross it now and then.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    vec3 col = mix(vec3(0.05, 0.1, 0.25), vec3(0.0, 0.0, 0.05), gl_FragCoord.y / iResolution.y);

    vec2 cell = floor(uv * 60.0);
    float star = step(0.985, hash1(cell));
    float twinkle = 0.5 + 0.5 * sin(iTime * 3.0 + hash1(cell + 7.0) * 40.0);
    col += star * twinkle * smoothstep(0.3, 0.0, length(fract(uv * 60.0) - 0.5)) * vec3(0.9, 0.95, 1.0);

    for (int i = 0; i < 4; i++) {
        float fi = float(i);
        float period = 3.0 + fi;
        float t = mod(iTime + fi * 1.7, period) / period;
        float k = floor((iTime + fi * 1.7) / period);
        vec2 start = vec2(hash1(vec2(k, fi)) * 1.5 + 0.3, 0.8 + 0.3 * hash1(vec2(fi, k)));
        vec2 dir = normalize(vec2(-1.0, -0.6));
        vec2 head = start + dir * t * 1.5;
        vec2 rel = uv - head;
        float along = dot(rel, -dir);
        float across = abs(dot(rel, vec2(-dir.y, dir.x)));
        float trail = step(0.0, along) * smoothstep(0.25, 0.0, along) * smoothstep(0.004, 0.0, across);
        col += trail * smoothstep(1.0, 0.6, t) * vec3(0.8, 0.9, 1.0);
    }
    gl_FragColor = vec4(col, 1.0);
}
