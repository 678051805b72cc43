#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;

float hash1(float x) {
    return fract(sin(x * 37.1) * 43758.5453);
}

// A blocky platform scene scrolling left while a little red runner hops along.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.y;
    float px = 1.0 / 16.0;
    vec2 world = vec2(uv.x + iTime * 0.25, uv.y);
    vec2 cell = floor(world / px);
    vec3 col = vec3(0.4, 0.6, 1.0);
    // clouds
    float cl = step(0.7, hash1(floor(world.x / (px * 6.0)))) * step(0.7, uv.y) * step(uv.y, 0.78);
    col = mix(col, vec3(1.0), cl * step(0.2, fract(world.x / (px * 6.0))));
    // ground
    if (cell.y < 2.0) {
        col = vec3(0.75, 0.4, 0.15);
        vec2 f = fract(world / px);
        col *= 0.8 + 0.2 * step(0.1, f.x) * step(0.1, f.y);
    }
    // pipes
    float pipe = floor(cell.x / 10.0);
    if (hash1(pipe) > 0.5 && mod(cell.x, 10.0) < 2.0 && cell.y >= 2.0 && cell.y < 4.0) {
        col = vec3(0.1, 0.7, 0.2);
    }
    // floating blocks
    if (mod(cell.x, 7.0) == 3.0 && cell.y == 6.0) {
        col = vec3(0.95, 0.7, 0.1);
    }
    // runner
    float jump = abs(sin(iTime * 3.0)) * 0.15;
    vec2 r = uv - vec2(0.3, 2.0 * px + jump);
    if (r.x > 0.0 && r.x < px && r.y > 0.0 && r.y < px * 1.5) {
        col = r.y > px ? vec3(0.95, 0.75, 0.6) : vec3(0.9, 0.1, 0.1);
    }
    gl_FragColor = vec4(col, 1.0);
}
