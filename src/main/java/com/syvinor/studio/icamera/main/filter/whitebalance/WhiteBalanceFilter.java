/*
 * Shifts each pixel along a warm–cool axis by temperature, then adds back the luma the shift
 * changed; onInit caches the uniform location, and onDraw uploads the field before each draw.
 */
package com.syvinor.studio.icamera.main.filter.whitebalance;

import android.content.Context;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

/**
 * Colour temperature shift: a positive temperature warms the image (more red, less blue), a
 * negative one cools it, 0 leaves it neutral. Luminance is kept.
 */
public class WhiteBalanceFilter extends BaseFilter {
    /**
     * With temperature 0.5 the raw offset is (0.15, 0.025, -0.15), and its luma of about 0.042 is
     * subtracted from all three channels, giving (0.108, -0.017, -0.192). Clamping can still
     * change the luma of pixels near 0 or 1.
     */
    static final String WHITE_BALANCE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float temperature;\n"
            + "const vec3 luma = vec3(0.299, 0.587, 0.114);\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 shifted = color.rgb + vec3(0.3, 0.05, -0.3) * temperature;\n"
            + "    shifted += dot(color.rgb - shifted, luma);\n"
            + "    gl_FragColor = vec4(clamp(shifted, 0.0, 1.0), color.a);\n"
            + "}";

    public float temperature;
    private int temperatureUniform;

    public WhiteBalanceFilter(Context context) {
        super(context, NO_FILTER_VERTEX_SHADER, WHITE_BALANCE_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        temperatureUniform = GLES20.glGetUniformLocation(program, "temperature");
    }

    @Override
    protected void onDraw(int textureId) {
        GLES20.glUniform1f(temperatureUniform, temperature);
        super.onDraw(textureId);
    }
}
