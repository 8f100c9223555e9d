package com.syvinor.studio.icamera.main.camera;

/**
 * Told when a photo file has been written: error is null on success.
 */
public interface SaveCallback {
    void onSaved(Exception error);
}
