/* Stand-in for Blankj utilcode, whose served AAR needs AndroidX: only the member the app calls. */
package com.blankj.utilcode.util;

import android.graphics.Bitmap;

public final class ImageUtils {
    /** The width x height part of src whose top left corner is at (x, y). */
    public static Bitmap clip(Bitmap src, int x, int y, int width, int height) {
        return Bitmap.createBitmap(src, x, y, width, height);
    }
}
