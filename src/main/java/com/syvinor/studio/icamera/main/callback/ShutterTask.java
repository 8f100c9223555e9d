/*
 * Runnable that takes a photo through the owning FaceResult's takePhoto method.
 */
package com.syvinor.studio.icamera.main.callback;

public final class ShutterTask implements Runnable {
    final FaceResult owner;

    public ShutterTask(FaceResult faceResult) {
        this.owner = faceResult;
    }

    @Override
    public void run() {
        owner.takePhoto();
    }
}
