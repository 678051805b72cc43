#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

mat2 rot(float a) {
    float c = cos(a);
    float s = sin(a);
    return mat2(c, -s, s, c);
}

float scene(vec3 p) {
    vec3 q = p;
    q.xz *= rot(iTime * 0.5);
    q.xy *= rot(iTime * 0.3);
    float sphere = length(q - vec3(-1.2, 0.0, 0.0)) - 0.5;
    vec3 b = abs(q) - vec3(0.4);
    float box = length(max(b, 0.0)) + min(max(b.x, max(b.y, b.z)), 0.0);
    vec2 t = vec2(length(q.xz - vec2(1.2, 0.0)) - 0.4, q.y);
    float torus = length(t) - 0.15;
    return min(sphere, min(box, torus));
}

// A sphere, a cube and a ring turning together, ray marched and lit from above.
void main() {
    vec2 uv = (gl_FragCoord.xy - 0.5 * iResolution.xy) / iResolution.y;
    vec3 ro = vec3(0.0, 0.0, -4.0);
    vec3 rd = normalize(vec3(uv, 1.5));
    float t = 0.0;
    float hit = 0.0;
    for (int i = 0; i < 64; i++) {
        float d = scene(ro + rd * t);
        if (d < 0.001) { hit = 1.0; break; }
        t += d;
        if (t > 10.0) break;
    }
    vec3 col = mix(vec3(0.1, 0.1, 0.15), vec3(0.25, 0.2, 0.3), uv.y + 0.5);
    if (hit > 0.5) {
        vec3 p = ro + rd * t;
        vec2 e = vec2(0.001, 0.0);
        vec3 n = normalize(vec3(scene(p + e.xyy) - scene(p - e.xyy), scene(p + e.yxy) - scene(p - e.yxy), scene(p + e.yyx) - scene(p - e.yyx)));
        float diff = max(dot(n, normalize(vec3(0.5, 1.0, -0.6))), 0.0);
        col = (0.5 + 0.5 * cos(p.x + vec3(0.0, 2.0, 4.0))) * (0.2 + 0.8 * diff);
    }
    gl_FragColor = vec4(col, 1.0);
}
