#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform samplerExternalOES iChannel5;

// The video as it is (its frames come top row first).
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    gl_FragColor = vec4(texture2D(iChannel5, vec2(uv.x, 1.0 - uv.y)).rgb, 1.0);
}
