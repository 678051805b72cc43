#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 light;
uniform vec3 eye;
uniform sampler2D water;
uniform sampler2D tiles;
uniform samplerCube sky;
uniform sampler2D causticTex;
uniform samplerExternalOES iVideo;
uniform float hasVideo;
varying vec3 position;

vec3 backdrop(vec2 uv) {
    // The picture (or the video) lies behind the water; image rows run top to bottom.
    vec2 t = vec2(uv.x, 1.0 - uv.y);
    return hasVideo > 0.5 ? texture2D(iVideo, t).rgb : texture2D(tiles, t).rgb;
}

void main() {
    vec2 coord = position.xz * 0.5 + 0.5;
    vec4 info = texture2D(water, coord);
    vec3 normal = vec3(info.b, sqrt(max(0.0, 1.0 - dot(info.ba, info.ba))), info.a);
    vec3 view = normalize(position - eye);
    // Only the bending caused by the waves moves the picture; a flat surface leaves it in place.
    vec3 refracted = refract(view, normal * 1.0, 1.0 / 1.333);
    vec3 still = refract(view, vec3(0.0, 1.0, 0.0), 1.0 / 1.333);
    vec2 bent = coord + (refracted.xz - still.xz) * 0.3;
    vec3 col = backdrop(bent);
    col *= 0.85 + 0.6 * texture2D(causticTex, bent).r;
    vec3 reflected = reflect(view, normal * 1.0);
    float fresnel = mix(0.05, 0.5, pow(1.0 - abs(dot(normal, -view)), 3.0));
    col = mix(col, textureCube(sky, reflected).rgb, fresnel * 1.0);
    col += vec3(1.0) * pow(max(dot(reflect(-light, normal), -view), 0.0), 60.0) * 0.5;
    gl_FragColor = vec4(col, 1.0);
}
