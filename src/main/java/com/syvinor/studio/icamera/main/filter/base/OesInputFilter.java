/*
 * Samples an external OES texture through a 4x4 matrix applied to each texture coordinate in the
 * vertex shader. The matrix starts as the identity and is public, so the caller copies the current
 * transform into it before drawing; onDraw uploads it on every draw. onInit creates the OES
 * texture with linear filtering and edge clamping. destroy deletes it and resets its id to 0, so
 * the next init creates a new id, which whatever feeds that texture has to pick up.
 */
package com.syvinor.studio.icamera.main.filter.base;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * First filter of the graph: samples the camera's external texture through the SurfaceTexture
 * transform held in textureMatrix.
 */
public class OesInputFilter extends BaseFilter {
    static final String OES_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = (textureMatrix * vec4(inputTextureCoordinate.xy, 0.0, 1.0)).xy;\n"
            + "}";
    static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /** The camera texture. */
    public static final class OesTexture {
        public int id;
    }

    public final float[] textureMatrix = new float[16];
    public final OesTexture oesTexture = new OesTexture();
    private int textureMatrixUniform;

    public OesInputFilter(Context context) {
        super(context, OES_VERTEX_SHADER, OES_FRAGMENT_SHADER);
        // Makes BaseFilter.onDraw bind the input to the external target; the samplerExternalOES
        // uniform cannot read a GL_TEXTURE_2D binding.
        textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        Matrix.setIdentityM(textureMatrix, 0);
    }

    @Override
    protected void onInit() {
        textureMatrixUniform = GLES20.glGetUniformLocation(program, "textureMatrix");
        // An id that is already set, whether by an earlier init or from outside, is kept and not
        // recreated.
        if (oesTexture.id == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            oesTexture.id = ids[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture.id);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
    }

    @Override
    protected void onDraw(int textureId) {
        // The program is already in use from draw, so the matrix uniform can be set before the
        // quad is drawn.
        GLES20.glUniformMatrix4fv(textureMatrixUniform, 1, false, textureMatrix, 0);
        super.onDraw(textureId);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (oesTexture.id != 0) {
            GLES20.glDeleteTextures(1, new int[] {oesTexture.id}, 0);
            oesTexture.id = 0;
        }
    }
}
