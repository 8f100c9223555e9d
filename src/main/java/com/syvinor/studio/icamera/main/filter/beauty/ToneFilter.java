/*
 * Blends each pixel toward a rosier colour by the public strength field. onDraw uploads strength
 * on every draw, so it can change between frames without rebuilding the program. Strength starts
 * at 0.
 */
package com.syvinor.studio.icamera.main.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

/**
 * Rosy skin tone: lifts red and brightness, mixed in by strength (0 leaves the image as it is).
 * The constructor does no GL work.
 */
public class ToneFilter extends BaseFilter {
    static final String TONE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float strength;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 rosy = clamp(color.rgb * vec3(1.1, 0.98, 0.97) + vec3(0.06, 0.03, 0.03), 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, rosy, strength), color.a);\n"
            + "}";

    public float strength;
    private int strengthUniform;

    public ToneFilter(Context context) {
        super(context, NO_FILTER_VERTEX_SHADER, TONE_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        strengthUniform = GLES20.glGetUniformLocation(program, "strength");
    }

    @Override
    protected void onDraw(int textureId) {
        GLES20.glUniform1f(strengthUniform, strength);
        super.onDraw(textureId);
    }
}
