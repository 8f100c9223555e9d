/*
 * Passes a smoothing strength and a whitening strength to one fragment shader. The public
 * constructor uses 0.3 and 0.05, and the package constructor lets the level subclasses pass their
 * own values. onInit looks up the three uniforms. onDraw sets them, with one texel's step taken
 * from the output size, and then draws the quad.
 */
package com.syvinor.studio.icamera.main.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

/**
 * Skin smoothing, weakest level: an edge-preserving blur (neighbours weighted by how close their
 * colour is to the centre) mixed into reddish, skin-like areas, plus a little brightening.
 * Higher levels use the same shader with stronger parameters.
 */
public class BeautyLevel1Filter extends BaseFilter {
    static final String SMOOTHING_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform vec2 singleStepOffset;\n"
            + "uniform float smoothing;\n"
            + "uniform float whitening;\n"
            + "void main()\n"
            + "{\n"
            + "    vec3 centre = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    vec3 sum = centre;\n"
            + "    float total = 1.0;\n"
            + "    for (int x = -2; x <= 2; x++) {\n"
            + "        for (int y = -2; y <= 2; y++) {\n"
            + "            vec2 offset = vec2(float(x), float(y)) * singleStepOffset * 2.0;\n"
            + "            vec3 neighbour = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            float weight = 1.0 - min(distance(neighbour, centre) * 4.0, 1.0);\n"
            + "            sum += neighbour * weight;\n"
            + "            total += weight;\n"
            + "        }\n"
            + "    }\n"
            + "    vec3 smoothed = sum / total;\n"
            + "    float skin = smoothstep(0.0, 0.1, centre.r - centre.b) * smoothstep(0.2, 0.35, centre.r);\n"
            + "    vec3 result = mix(centre, smoothed, smoothing * skin);\n"
            + "    vec3 bright = 1.0 - (1.0 - result) * (1.0 - result);\n"
            + "    gl_FragColor = vec4(mix(result, bright, whitening), 1.0);\n"
            + "}";

    private final float smoothing;
    private final float whitening;
    private int singleStepOffsetUniform;
    private int smoothingUniform;
    private int whiteningUniform;

    public BeautyLevel1Filter(Context context) {
        this(context, 0.3f, 0.05f);
    }

    BeautyLevel1Filter(Context context, float smoothing, float whitening) {
        super(context, NO_FILTER_VERTEX_SHADER, SMOOTHING_FRAGMENT_SHADER);
        this.smoothing = smoothing;
        this.whitening = whitening;
    }

    @Override
    protected void onInit() {
        singleStepOffsetUniform = GLES20.glGetUniformLocation(program, "singleStepOffset");
        smoothingUniform = GLES20.glGetUniformLocation(program, "smoothing");
        whiteningUniform = GLES20.glGetUniformLocation(program, "whitening");
    }

    @Override
    protected void onDraw(int textureId) {
        // Math.max keeps the step at 1.0 instead of infinity before onSizeChanged sets a size. A
        // width of 720 gives a step of about 0.00139.
        GLES20.glUniform2f(singleStepOffsetUniform, 1.0f / Math.max(outputWidth, 1),
                1.0f / Math.max(outputHeight, 1));
        GLES20.glUniform1f(smoothingUniform, smoothing);
        GLES20.glUniform1f(whiteningUniform, whitening);
        super.onDraw(textureId);
    }
}
