/*
 * Draws the input texture as a full quad into the target framebuffer with one shader program,
 * using the vertex and texture coordinates the caller passes in. Attributes and the texture
 * binding are set up before the draw and cleared after it.
 */
package com.syvinor.studio.icamera.main.effect.face.render.impl;

import android.opengl.GLES20;

import com.syvinor.studio.icamera.main.effect.face.render.base.FaceDrawer;

import java.nio.FloatBuffer;

/**
 * The drawer used when no face effect is chosen: copies the frame into the target with the
 * renderer's coordinates. It builds its program at its first draw.
 */
public class DefaultFaceDrawer extends FaceDrawer {

    @Override
    public void draw(int inputTexture, int targetFrameBuffer, FloatBuffer vertexBuffer,
            FloatBuffer textureBuffer) {
        // A program id of 0 means none has been built yet, so init runs on the first draw and is
        // skipped afterwards.
        if (program == 0) {
            init();
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFrameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        // Rewinding both buffers lets GL read the coordinates from the first vertex, even if the
        // caller moved their position.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttribute, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttribute);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        // The sampler reads texture unit 0, which is the unit bound just above.
        GLES20.glUniform1i(inputTextureUniform, 0);
        // Four vertices drawn as a triangle strip make two triangles, which is the full rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture keeps this state from leaking into the
        // next drawer's pass.
        GLES20.glDisableVertexAttribArray(positionAttribute);
        GLES20.glDisableVertexAttribArray(textureCoordinateAttribute);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
