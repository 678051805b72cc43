#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D diffuseSampler;
uniform vec4 LightPosW;
uniform vec4 LightColor;
uniform vec4 Ambient;
uniform vec4 MaterialEmissive;
uniform vec4 MaterialDiffuse;
uniform vec4 MaterialSpecular;
uniform float MaterialShininess;
uniform vec4 EyePosW;
varying vec3 worldPos;
varying vec3 worldNormal;
varying vec2 uv;

// Textured globe with Phong lighting from one point light.
void main() {
    vec3 n = normalize(worldNormal);
    vec3 l = normalize(LightPosW.xyz - worldPos);
    vec3 v = normalize(EyePosW.xyz - worldPos);
    vec3 h = normalize(l + v);
    float diffuse = max(dot(n, l), 0.0);
    float specular = diffuse > 0.0 ? pow(max(dot(n, h), 0.0), MaterialShininess) : 0.0;
    vec4 tex = texture2D(diffuseSampler, uv);
    vec3 col = MaterialEmissive.rgb + Ambient.rgb * tex.rgb
             + LightColor.rgb * MaterialDiffuse.rgb * tex.rgb * diffuse
             + LightColor.rgb * MaterialSpecular.rgb * specular * 0.3;
    gl_FragColor = vec4(col, 1.0);
}
