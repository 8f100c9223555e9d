package com.syvinor.studio.icamera.main.constant;

/**
 * Clockwise rotation of the camera image.
 */
public enum Rotation {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    /** The rotation for 0, 90, 180 or 270 degrees; any other value gives NORMAL. */
    public static Rotation fromInt(int degrees) {
        switch (degrees) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
