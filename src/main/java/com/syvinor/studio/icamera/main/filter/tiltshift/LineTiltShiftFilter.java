package com.syvinor.studio.icamera.main.filter.tiltshift;

import android.content.Context;

/**
 * Linear tilt-shift: sharp in a horizontal band around the centre's y whose thickness is
 * blurSize as a fraction of the height, blurred above and below it.
 */
public class LineTiltShiftFilter extends CircleTiltShiftFilter {
    static final String LINE_FRAGMENT_SHADER = BLUR_FUNCTION
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = abs(textureCoordinate.y - center.y);\n"
            + "    float amount = smoothstep(blurSize * 0.5, blurSize * 0.5 + 0.15, d);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, blurred(amount), amount), color.a);\n"
            + "}";

    public LineTiltShiftFilter(Context context) {
        super(context, LINE_FRAGMENT_SHADER);
    }
}
