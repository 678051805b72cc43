#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform sampler2D iChannel0;

// The picture as it is (Texture.createTexture mirrors it on upload, so uv is upright).
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    gl_FragColor = vec4(texture2D(iChannel0, uv).rgb, 1.0);
}
