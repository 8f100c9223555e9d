/*
 * Blurs the frame more the farther a pixel lies outside a sharp central circle: the shared
 * BLUR_FUNCTION averages a 7x7 grid of samples whose spacing grows with the blur amount, and main
 * sets that amount for each pixel. onInit caches the uniform locations, onDraw uploads centre,
 * radius, aspect ratio and texel size before each draw, and LineTiltShiftFilter reuses all of this
 * with its own main through the package-private constructor.
 */
package com.syvinor.studio.icamera.main.filter.tiltshift;

import android.content.Context;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

/**
 * Radial tilt-shift: sharp inside a circle around center (texture coordinates) whose radius is
 * blurSize as a fraction of the width, blurred more the farther outside it.
 */
public class CircleTiltShiftFilter extends BaseFilter {
    /** Blur of the input around textureCoordinate, the kernel scaled by amount (0 to 1). */
    static final String BLUR_FUNCTION = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 center;\n"
            + "uniform float blurSize;\n"
            + "uniform float aspectRatio;\n"
            + "uniform vec2 texelStep;\n"
            + "vec3 blurred(float amount)\n"
            + "{\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    float total = 0.0;\n"
            + "    for (int x = -3; x <= 3; x++) {\n"
            + "        for (int y = -3; y <= 3; y++) {\n"
            + "            float weight = 4.0 - abs(float(x)) - abs(float(y)) * 0.5;\n"
            + "            vec2 offset = vec2(float(x), float(y)) * texelStep * 3.0 * amount;\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + offset).rgb * weight;\n"
            + "            total += weight;\n"
            + "        }\n"
            + "    }\n"
            + "    return sum / total;\n"
            + "}\n";
    /**
     * The y offset is scaled by height/width, so distance is measured in fractions of the width
     * and the circle stays round on screen. On a 720x1280 frame, a point 0.25 above the centre is
     * 0.444 away, which with blurSize 0.4 gives an amount of about 0.12.
     */
    static final String CIRCLE_FRAGMENT_SHADER = BLUR_FUNCTION
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec2 d = (textureCoordinate - center) * vec2(1.0, aspectRatio);\n"
            + "    float amount = smoothstep(blurSize, blurSize + 0.2, length(d));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, blurred(amount), amount), color.a);\n"
            + "}";

    public float blurSize = 0.4f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private int centerUniform;
    private int blurSizeUniform;
    private int aspectRatioUniform;
    private int texelStepUniform;

    public CircleTiltShiftFilter(Context context) {
        this(context, CIRCLE_FRAGMENT_SHADER);
    }

    CircleTiltShiftFilter(Context context, String fragmentShader) {
        super(context, NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    /**
     * These are texture coordinates, with 0.5, 0.5 at the middle; the shader receives them on the
     * next draw.
     */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @Override
    protected void onInit() {
        centerUniform = GLES20.glGetUniformLocation(program, "center");
        blurSizeUniform = GLES20.glGetUniformLocation(program, "blurSize");
        aspectRatioUniform = GLES20.glGetUniformLocation(program, "aspectRatio");
        texelStepUniform = GLES20.glGetUniformLocation(program, "texelStep");
    }

    @Override
    protected void onDraw(int textureId) {
        // Clamped to 1 so the ratio and texel steps stay finite before the output size is known.
        // At amount 1 the samples sit 3 texels apart and reach 9 texels each way.
        float width = Math.max(outputWidth, 1);
        float height = Math.max(outputHeight, 1);
        GLES20.glUniform2f(centerUniform, centerX, centerY);
        GLES20.glUniform1f(blurSizeUniform, blurSize);
        GLES20.glUniform1f(aspectRatioUniform, height / width);
        GLES20.glUniform2f(texelStepUniform, 1.0f / width, 1.0f / height);
        super.onDraw(textureId);
    }
}
