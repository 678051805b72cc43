#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D water;
uniform vec3 light;
varying vec2 coord;

// Light focused by the curved surface: brighter where the surface bulges (negative curvature).
void main() {
    vec2 d = vec2(1.0 / 256.0);
    vec2 shift = -light.xz * texture2D(water, coord).r * 0.5;
    vec2 c = coord + shift;
    float h = texture2D(water, c).r;
    float sum = texture2D(water, c + vec2(d.x, 0.0)).r + texture2D(water, c - vec2(d.x, 0.0)).r
              + texture2D(water, c + vec2(0.0, d.y)).r + texture2D(water, c - vec2(0.0, d.y)).r;
    float curvature = sum - 4.0 * h;
    float caustic = clamp(0.2 - curvature * 60.0, 0.0, 1.0);
    gl_FragColor = vec4(caustic, caustic, caustic, 1.0);
}
