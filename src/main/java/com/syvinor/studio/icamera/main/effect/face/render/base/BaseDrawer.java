/*
 * Holds a GL program built from a vertex and fragment shader pair, by default the no-filter pair,
 * plus the locations of its position, texture-coordinate and input-texture inputs. init must run
 * on a current GL context before the program is used. onSizeChanged records the new size and drops
 * every owned framebuffer so subclasses can make new ones at that size. release deletes the
 * program and clears the callback.
 */
package com.syvinor.studio.icamera.main.effect.face.render.base;

import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;
import com.syvinor.studio.icamera.main.filter.base.FrameBuffer;
import com.syvinor.studio.icamera.main.util.ShaderUtils;

/**
 * A GL program that draws the filtered frame into the renderer's framebuffer, with framebuffers of
 * its own at the view size. Everything runs on the GL thread.
 */
public abstract class BaseDrawer {
    /** Lets a drawer ask for another frame, e.g. while it animates. */
    public interface Callback {
        void onRequestRender();
    }

    protected int program;
    protected int positionAttribute;
    protected int textureCoordinateAttribute;
    protected int inputTextureUniform;
    protected int width;
    protected int height;
    protected FrameBuffer[] frameBuffers = new FrameBuffer[0];
    protected Callback callback;
    private final String vertexShader;
    private final String fragmentShader;

    protected BaseDrawer() {
        this(BaseFilter.NO_FILTER_VERTEX_SHADER, BaseFilter.NO_FILTER_FRAGMENT_SHADER);
    }

    protected BaseDrawer(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void init() {
        // The lookups need the linked program, so they follow its creation; GL reports -1 for a
        // name the shader does not use.
        program = ShaderUtils.createProgram(vertexShader, fragmentShader);
        positionAttribute = GLES20.glGetAttribLocation(program, "position");
        textureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        inputTextureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    public int getProgram() {
        return program;
    }

    public void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        destroyFrameBuffers();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void destroyFrameBuffers() {
        for (FrameBuffer frameBuffer : frameBuffers) {
            frameBuffer.destroy();
        }
        // Resetting to an empty array makes a repeated call do nothing rather than destroy the
        // same buffers twice.
        frameBuffers = new FrameBuffer[0];
    }

    public void release() {
        // Zero means no program, so calling release again deletes nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        callback = null;
    }
}
