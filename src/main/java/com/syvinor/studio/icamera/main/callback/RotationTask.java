/*
 * Runnable that asks the owning FaceResult's activity to update its rotation, ignoring any
 * exception.
 */
package com.syvinor.studio.icamera.main.callback;

public final class RotationTask implements Runnable {
    final FaceResult owner;

    public RotationTask(FaceResult faceResult) {
        this.owner = faceResult;
    }

    @Override
    public void run() {
        try {
            this.owner.activity.updateRotation();
        } catch (Exception ignored) {
        }
    }
}
