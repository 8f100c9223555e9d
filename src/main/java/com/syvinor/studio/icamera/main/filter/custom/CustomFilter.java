/*
 * Chooses the fragment shader once, in the constructor, from fShader, and keeps the path only in
 * the lookup case. In that case onInit decodes the image and uploads it, onDraw binds it on
 * texture unit 1 while the input stays on unit 0, and destroy deletes it. If the image cannot be
 * decoded, intensity is set to 0, so the output equals the input.
 */
package com.syvinor.studio.icamera.main.filter.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.effect.face.render.util.TextureHelper;
import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

import java.io.File;

/**
 * A filter from a downloaded pack file or from fragment shader source. A path to an existing file
 * is read as a 512x512 colour lookup image (8x8 tiles of 64 blue levels) and applied through the
 * lookup shader; any other text is compiled as the fragment shader; null or empty draws the input
 * unchanged.
 */
public class CustomFilter extends BaseFilter {
    static final String LOOKUP_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float intensity;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float blue = color.b * 63.0;\n"
            + "    vec2 quad1;\n"
            + "    quad1.y = floor(floor(blue) / 8.0);\n"
            + "    quad1.x = floor(blue) - quad1.y * 8.0;\n"
            + "    vec2 quad2;\n"
            + "    quad2.y = floor(ceil(blue) / 8.0);\n"
            + "    quad2.x = ceil(blue) - quad2.y * 8.0;\n"
            + "    vec2 rg = vec2(0.5 / 512.0) + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "    vec4 color1 = texture2D(inputImageTexture2, quad1 * 0.125 + rg);\n"
            + "    vec4 color2 = texture2D(inputImageTexture2, quad2 * 0.125 + rg);\n"
            + "    vec4 mapped = mix(color1, color2, fract(blue));\n"
            + "    gl_FragColor = mix(color, vec4(mapped.rgb, color.a), intensity);\n"
            + "}";

    private final String lookupPath;
    private int lookupTexture = -1;
    private int lookupUniform;
    private int intensityUniform;

    public CustomFilter(Context context, String fShader) {
        super(context, NO_FILTER_VERTEX_SHADER, fragmentFor(fShader));
        lookupPath = isFile(fShader) ? fShader : null;
    }

    private static boolean isFile(String fShader) {
        // Text containing a newline is treated as shader source without touching the file system.
        // A single line that names no regular file is also compiled as source.
        return fShader != null && !fShader.contains("\n") && new File(fShader).isFile();
    }

    private static String fragmentFor(String fShader) {
        // Text that is only whitespace counts as empty.
        if (fShader == null || fShader.trim().isEmpty()) {
            return NO_FILTER_FRAGMENT_SHADER;
        }
        return isFile(fShader) ? LOOKUP_FRAGMENT_SHADER : fShader;
    }

    @Override
    protected void onInit() {
        if (lookupPath == null) {
            return;
        }
        lookupUniform = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        intensityUniform = GLES20.glGetUniformLocation(program, "intensity");
        Bitmap lookup = BitmapFactory.decodeFile(lookupPath);
        if (lookup != null) {
            lookupTexture = TextureHelper.loadTexture(lookup, -1, true);
        }
    }

    @Override
    protected void onDraw(int textureId) {
        if (lookupPath != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // Binding 0 when no lookup was loaded keeps unit 1 from sampling a texture left there
            // by another filter.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture == -1 ? 0 : lookupTexture);
            GLES20.glUniform1i(lookupUniform, 1);
            GLES20.glUniform1f(intensityUniform, lookupTexture == -1 ? 0.0f : 1.0f);
        }
        super.onDraw(textureId);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (lookupTexture != -1) {
            GLES20.glDeleteTextures(1, new int[] {lookupTexture}, 0);
            lookupTexture = -1;
        }
    }
}
