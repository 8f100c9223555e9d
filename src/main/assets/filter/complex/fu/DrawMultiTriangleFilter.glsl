// Face mesh texture: the overlay is laid over each face triangle by its alpha.
// drawMask 0 passes the frame through; drawMask k + 1 uses face k's overlay texture.
precision mediump float;

varying highp vec2 textureCoordinate;
varying highp vec2 textureCoordinate2;

uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform sampler2D inputImageTexture5;
uniform sampler2D inputImageTexture6;
uniform int drawMask;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    if (drawMask == 0) {
        gl_FragColor = base;
        return;
    }
    vec4 overlay;
    if (drawMask == 1) {
        overlay = texture2D(inputImageTexture2, textureCoordinate2);
    } else if (drawMask == 2) {
        overlay = texture2D(inputImageTexture3, textureCoordinate2);
    } else if (drawMask == 3) {
        overlay = texture2D(inputImageTexture4, textureCoordinate2);
    } else if (drawMask == 4) {
        overlay = texture2D(inputImageTexture5, textureCoordinate2);
    } else {
        overlay = texture2D(inputImageTexture6, textureCoordinate2);
    }
    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, overlay.a), base.a);
}
