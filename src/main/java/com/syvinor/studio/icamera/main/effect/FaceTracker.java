package com.syvinor.studio.icamera.main.effect;

import android.graphics.PointF;

import com.syvinor.studio.icamera.main.constant.Rotation;

/**
 * Tracks faces in preview frames and reports their 106 landmarks per face. No landmark engine
 * ships with the app, so no face is ever found and getFacePoints reports none.
 */
public class FaceTracker {
    /** Asks for a new frame to be drawn. */
    public interface RenderRequester {
        void requestRender();
    }

    private int mode;
    private int faceCount;

    public void init() {
        faceCount = 0;
    }

    public void reset() {
        faceCount = 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Tracks an NV21 preview frame of width x height at the given rotation. */
    public void onPreviewFrame(int width, int height, Rotation rotation, boolean flipVertical, byte[] nv21) {
        faceCount = 0;
    }

    /** Copies the landmarks of the faces found, in view pixels, into points and returns the count. */
    public int getFacePoints(PointF[][] points, int outputHeight, int viewWidth, int viewHeight) {
        return faceCount;
    }
}
