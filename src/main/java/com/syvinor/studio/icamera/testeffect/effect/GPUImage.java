package com.syvinor.studio.icamera.testeffect.effect;

/**
 * Image alignment choices for drawing a camera frame into a view.
 */
public class GPUImage {
    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }
}
