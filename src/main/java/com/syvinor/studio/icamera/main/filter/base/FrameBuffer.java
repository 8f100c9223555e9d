/*
 * Allocates an RGBA texture of the given size with no initial pixels and attaches it as the colour
 * target of a new framebuffer. create returns this so it can follow new directly. bind targets the
 * framebuffer for drawing, and textureId is what a later pass samples. destroy deletes both
 * objects and zeroes their ids.
 */
package com.syvinor.studio.icamera.main.filter.base;

import android.opengl.GLES20;

/**
 * A framebuffer object with an RGBA colour texture.
 */
public class FrameBuffer {
    public int frameBufferId;
    public int textureId;
    public int width;
    public int height;

    public FrameBuffer create(int width, int height) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Passing null allocates storage without uploading, so the contents are undefined until
        // something draws into it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping and non-mipmap filters keep the texture complete in OpenGL ES 2.0
        // even when its size is not a power of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Leaves framebuffer 0 bound rather than the one bound before create was called.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return this;
    }

    /** Binds the framebuffer with a viewport of its own size. */
    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
    }

    public void destroy() {
        GLES20.glDeleteFramebuffers(1, new int[] {frameBufferId}, 0);
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
        frameBufferId = 0;
        textureId = 0;
    }
}
