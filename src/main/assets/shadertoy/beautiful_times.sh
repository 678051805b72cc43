#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
precision highp float;
uniform vec3 iResolution;
uniform sampler2D iChannel0;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;
out vec4 fragColor;

// The picture as it is, or the video while one plays. The picture is mirrored on upload
// (Texture.createTexture), so uv is upright; video frames come top row first.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = hasChannel5 > 0.5 ? texture(iChannel5, vec2(uv.x, 1.0 - uv.y)).rgb : texture(iChannel0, uv).rgb;
    fragColor = vec4(col, 1.0);
}
