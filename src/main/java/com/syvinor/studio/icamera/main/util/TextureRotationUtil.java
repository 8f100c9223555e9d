package com.syvinor.studio.icamera.main.util;

import com.syvinor.studio.icamera.main.constant.Rotation;

/**
 * Texture coordinates for the renderer's quad, whose vertices run left top, left bottom, right
 * top, right bottom. Every value is 0 or 1.
 */
public final class TextureRotationUtil {
    public static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };
    private static final float[] TEXTURE_ROTATED_90 = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };
    private static final float[] TEXTURE_ROTATED_270 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    /**
     * Coordinates that turn the image clockwise by rotation, then mirror it left to right and/or
     * top to bottom.
     */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        if (rotation == Rotation.ROTATION_90) {
            coords = TEXTURE_ROTATED_90.clone();
        } else if (rotation == Rotation.ROTATION_180) {
            coords = TEXTURE_ROTATED_180.clone();
        } else if (rotation == Rotation.ROTATION_270) {
            coords = TEXTURE_ROTATED_270.clone();
        } else {
            coords = TEXTURE_COORDS.clone();
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
