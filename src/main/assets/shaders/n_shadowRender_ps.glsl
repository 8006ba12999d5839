// Draws the light map (light at its centre): u_color fading to the edge where the shadow map
// says no occluder is nearer; u_softShadows widens the edge blur, in shadow-map pixels at the rim.
precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D u_texture;
uniform vec2 u_rtSize;
uniform float u_softShadows;
uniform vec4 u_color;

float lit(float x, float r) {
    return step(r, texture2D(u_texture, vec2(x, 0.5)).r);
}

void main() {
    vec2 d = v_texCoord * 2.0 - 1.0;
    float r = length(d);
    float x = (atan(d.y, d.x) / 3.14159265 + 1.0) * 0.5;
    float blur = u_softShadows * r / u_rtSize.x;
    float light = lit(x, r) * 0.4 + (lit(x - blur, r) + lit(x + blur, r)) * 0.2
            + (lit(x - 2.0 * blur, r) + lit(x + 2.0 * blur, r)) * 0.1;
    gl_FragColor = u_color * light * clamp(1.0 - r, 0.0, 1.0);
}
