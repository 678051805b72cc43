#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform sampler2D iChannel0;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;

// The picture as it is, or the video while one plays. The picture is mirrored on upload
// (Texture.createTexture), so uv is upright; video frames come top row first.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = hasChannel5 > 0.5 ? texture2D(iChannel5, vec2(uv.x, 1.0 - uv.y)).rgb : texture2D(iChannel0, uv).rgb;
    gl_FragColor = vec4(col, 1.0);
}
