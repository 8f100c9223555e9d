package com.syvinor.studio.icamera.main.effect.face.render.base;

import android.graphics.PointF;

import java.nio.FloatBuffer;

/**
 * A drawer that knows the tracked faces of the frame it draws.
 */
public abstract class FaceDrawer extends BaseDrawer {
    protected int faceCount;
    protected PointF[][] facePoints;
    protected int faceFrameWidth;
    protected int faceFrameHeight;

    /** Faces of the next frame, in pixels of a width x height frame. */
    public void setFaces(int faceCount, PointF[][] facePoints, int width, int height) {
        this.faceCount = faceCount;
        this.facePoints = facePoints;
        this.faceFrameWidth = width;
        this.faceFrameHeight = height;
    }

    /**
     * Draws inputTexture into targetFrameBuffer through the given vertex and texture coordinates,
     * which carry the rotation, mirroring and crop.
     */
    public abstract void draw(int inputTexture, int targetFrameBuffer, FloatBuffer vertexBuffer,
            FloatBuffer textureBuffer);
}
