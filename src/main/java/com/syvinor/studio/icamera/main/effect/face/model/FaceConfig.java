package com.syvinor.studio.icamera.main.effect.face.model;

/**
 * Face tracking settings applied before each preview frame is tracked.
 */
public class FaceConfig {
    /** Frames tracked since the settings last changed. */
    public int frames;

    public void update() {
        frames++;
    }
}
