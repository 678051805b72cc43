#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D u_waterMap;
uniform sampler2D u_textureShine;
uniform sampler2D u_textureFg;
uniform sampler2D u_textureBg;
uniform vec2 u_resolution;
uniform vec2 u_parallax;
uniform float u_parallaxFg;
uniform float u_parallaxBg;
uniform int u_renderShine;
uniform int u_renderShadow;
uniform float u_minRefraction;
uniform float u_refractionDelta;
uniform float u_brightness;
uniform float u_alphaMultiply;
uniform float u_alphaSubtract;
varying vec2 v_texCoord;

// Water map (premultiplied): red/green = drop normal, blue = thickness, alpha = coverage.
// Inside a drop the sharper picture is seen through a lens; elsewhere the blurred one.
void main() {
    vec4 water = texture2D(u_waterMap, v_texCoord);
    float alpha = clamp(water.a * u_alphaMultiply - u_alphaSubtract, 0.0, 1.0);
    vec3 w = water.a > 0.0 ? water.rgb / water.a : vec3(0.5, 0.5, 0.0);
    vec2 normal = w.rg * 2.0 - 1.0;
    float thickness = w.b;
    vec2 px = 1.0 / u_resolution;
    float refraction = u_minRefraction + thickness * u_refractionDelta;
    vec2 bgCoord = v_texCoord + u_parallax * u_parallaxBg * px;
    vec2 fgCoord = clamp(v_texCoord + u_parallax * u_parallaxFg * px - normal * refraction * px * 0.25, 0.0, 1.0);
    vec3 bg = texture2D(u_textureBg, bgCoord).rgb;
    vec3 fg = texture2D(u_textureFg, fgCoord).rgb * u_brightness;
    if (u_renderShadow != 0) {
        bg *= 1.0 - 0.3 * clamp(water.a * 4.0, 0.0, 1.0);
    }
    if (u_renderShine != 0) {
        fg += texture2D(u_textureShine, normal * 0.5 + 0.5).rgb * thickness * 0.3;
    }
    gl_FragColor = vec4(mix(bg, fg, alpha), 1.0);
}
