package com.syvinor.studio.icamera.main.gles.record;

import android.content.Context;
import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;
import com.syvinor.studio.icamera.main.filter.base.FrameBuffer;

/**
 * Last filter of the graph: draws the filtered frame into a framebuffer of its own, whose texture
 * (textureId) the face drawer reads. recordTextureId is the texture the video encoder records.
 */
public class RecordFilter extends BaseFilter {
    public int textureId = -1;
    public int recordTextureId = -1;
    private FrameBuffer frameBuffer;

    public RecordFilter(Context context) {
        super(context);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        if (frameBuffer != null) {
            frameBuffer.destroy();
        }
        frameBuffer = new FrameBuffer().create(width, height);
        textureId = frameBuffer.textureId;
    }

    @Override
    public void draw(int inputTextureId) {
        if (frameBuffer == null) {
            return;
        }
        frameBuffer.bind();
        super.draw(inputTextureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
