#extension GL_OES_EGL_image_external : require
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform vec3 iResolution;
uniform float iTime;
uniform samplerExternalOES iChannel5;
uniform float hasChannel5;

// The video alone, filling the screen; black while no video plays.
void main() {
    vec2 uv = gl_FragCoord.xy / iResolution.xy;
    vec3 col = texture2D(iChannel5, vec2(uv.x, 1.0 - uv.y)).rgb * hasChannel5;
    gl_FragColor = vec4(col, 1.0);
}
