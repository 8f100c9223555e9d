/*
 * Blends each pixel towards black by a factor that grows smoothly with its distance from the frame
 * centre, scaled by strength; onInit looks up the shader's uniform locations once the program
 * exists, and onDraw sets them before each draw.
 */
package com.syvinor.studio.icamera.main.filter.preset.basic;

import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

/**
 * Darkens the frame towards its edges; strength (0 to 1) is how dark the corners get.
 */
public class VignetteFilter extends BaseFilter {
    static final String VIGNETTE_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 vignetteCenter;\n"
            + "uniform vec3 vignetteColor;\n"
            + "uniform float vignetteStart;\n"
            + "uniform float vignetteEnd;\n"
            + "uniform float strength;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = distance(textureCoordinate, vignetteCenter);\n"
            + "    float amount = smoothstep(vignetteStart, vignetteEnd, d) * strength;\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vignetteColor, amount), color.a);\n"
            + "}";

    /**
     * Read on every draw, so a change takes effect on the next frame; 0 leaves the image
     * unchanged.
     */
    public float strength = 0.6f;
    private int centerUniform;
    private int colorUniform;
    private int startUniform;
    private int endUniform;
    private int strengthUniform;

    public VignetteFilter() {
        super(null, NO_FILTER_VERTEX_SHADER, VIGNETTE_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        centerUniform = GLES20.glGetUniformLocation(program, "vignetteCenter");
        colorUniform = GLES20.glGetUniformLocation(program, "vignetteColor");
        startUniform = GLES20.glGetUniformLocation(program, "vignetteStart");
        endUniform = GLES20.glGetUniformLocation(program, "vignetteEnd");
        strengthUniform = GLES20.glGetUniformLocation(program, "strength");
    }

    @Override
    protected void onDraw(int textureId) {
        // Distance is in texture coordinates, so pixels within 0.3 of the centre stay untouched
        // and on a non-square frame the clear area is an ellipse. A corner lies about 0.707 away,
        // where smoothstep gives about 0.97, so at strength 0.6 a corner is blended about 58%
        // towards black.
        GLES20.glUniform2f(centerUniform, 0.5f, 0.5f);
        GLES20.glUniform3f(colorUniform, 0.0f, 0.0f, 0.0f);
        GLES20.glUniform1f(startUniform, 0.3f);
        GLES20.glUniform1f(endUniform, 0.75f);
        GLES20.glUniform1f(strengthUniform, strength);
        super.onDraw(textureId);
    }
}
