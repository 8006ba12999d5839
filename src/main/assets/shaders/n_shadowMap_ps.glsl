// Reduces the occluder map (light at its centre) to one row: pixel x stands for the angle
// (x * 2 - 1) * PI, and its value is the distance (0 centre, 1 edge) to the nearest occluder.
precision mediump float;
varying vec2 v_texCoord;
uniform sampler2D u_texture;
uniform vec2 u_rtSize;
uniform float u_upScale;

void main() {
    float angle = (v_texCoord.x * 2.0 - 1.0) * 3.14159265;
    vec2 dir = vec2(cos(angle), sin(angle)) * 0.5;
    // One sample per occluder-map pixel along the radius, times u_upScale.
    float steps = u_rtSize.y * 0.5 * u_upScale;
    float dist = 1.0;
    for (float i = 0.0; i < 4096.0; i += 1.0) {
        if (i >= steps) break;
        if (texture2D(u_texture, vec2(0.5) + dir * (i / steps)).a > 0.5) {
            dist = i / steps;
            break;
        }
    }
    gl_FragColor = vec4(dist, dist, dist, 1.0);
}
