#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform vec3 iMouse;

float fishShape(vec2 p) {
    // Body: an ellipse; tail: a triangle behind it. p is in the fish's frame, head towards +x.
    float body = length(p / vec2(0.09, 0.04)) - 1.0;
    vec2 t = p + vec2(0.08, 0.0);
    float tail = max(abs(t.y) + t.x * 0.8, max(t.x, -0.06 - t.x));
    return min(body, tail * 20.0);
}

// Red and golden fish swim in a pond; while the screen is touched they swim to the finger.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    float aspect = iResolution.x / iResolution.y;
    vec3 col = mix(vec3(0.0, 0.25, 0.35), vec3(0.0, 0.45, 0.5), gl_FragCoord.y / iResolution.y);
    col += 0.05 * sin(uv.x * 20.0 + iTime) * sin(uv.y * 24.0 - iTime * 1.3);
    vec2 target = iMouse.xy / iResolution.y;
    for (int i = 0; i < 6; i++) {
        float fi = float(i);
        float t = iTime * (0.25 + fi * 0.03) + fi * 1.3;
        vec2 pos = vec2(aspect * 0.5 + 0.35 * aspect * sin(t), 0.5 + 0.3 * sin(t * 1.7 + fi));
        vec2 vel = vec2(0.35 * aspect * cos(t), 0.51 * cos(t * 1.7 + fi));
        if (iMouse.z > 0.0) {
            // Each fish keeps its own distance around the finger and faces it.
            vec2 ring = vec2(cos(fi * 1.05 + iTime), sin(fi * 1.05 + iTime)) * (0.08 + 0.02 * fi);
            vel = target + ring - pos;
            pos = mix(pos, target + ring, 0.85);
        }
        vec2 dir = normalize(vel + vec2(1e-4, 0.0));
        vec2 rel = uv - pos;
        vec2 p = vec2(dot(rel, dir), dot(rel, vec2(-dir.y, dir.x)));
        p.y += 0.01 * sin(p.x * 40.0 - iTime * 8.0);
        float d = fishShape(p);
        vec3 fishCol = mod(fi, 2.0) < 1.0 ? vec3(0.95, 0.25, 0.1) : vec3(1.0, 0.75, 0.2);
        col = mix(col, fishCol, smoothstep(0.05, -0.05, d));
        col = mix(col, vec3(0.0), smoothstep(0.008, 0.004, length(p - vec2(0.055, 0.012))));
    }
    gl_FragColor = vec4(col, 1.0);
}
