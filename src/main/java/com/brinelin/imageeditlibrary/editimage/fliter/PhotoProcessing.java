/*
 * Recolours a bitmap pixel by pixel with one of a fixed set of vintage looks, picked by an integer
 * mask. Each pixel is split into red, green and blue, put through the chosen formula (some with a
 * centre-weighted vignette), clamped to 0..255 and written back with its alpha unchanged. The
 * pixels are read, changed and written back in one pass, so no state is kept between calls.
 */
package com.brinelin.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

/**
 * The vintage filters, chosen by mask (the list position): 1 sepia, 2 faded, 3 warm, 4 cool,
 * 5 lomo, 6 noir, 7 aged. Mask 0 or an unknown mask leaves the image as it is.
 */
public class PhotoProcessing {

    public static boolean isSupported() {
        return true;
    }

    /** Filters the bitmap's pixels in place (copying it first if it is immutable). */
    public static Bitmap processImage(Bitmap bitmap, int mask) {
        if (bitmap == null) {
            return null;
        }
        // setPixels needs a mutable bitmap, so an immutable input is copied first; in that case
        // the caller gets back a different object than it passed in.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // reach is the squared distance from the centre to a corner, so the vignette factor below
        // falls from 1 at the centre to 0.4 at a corner (1 - 0.6 * 1).
        float cx = w / 2f, cy = h / 2f, reach = cx * cx + cy * cy;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            // Luma with the BT.601 weights; it is used as the pivot for the lomo saturation boost
            // and as the value of the noir grey.
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            // The array is row-major with stride w, so i % w is the column and i / w is the row.
            float dx = i % w - cx, dy = i / w - cy;
            float vignette = 1f - 0.6f * (dx * dx + dy * dy) / reach;
            float[] c;
            switch (mask) {
                case 1:
                    c = sepia(r, g, b);
                    break;
                case 2:
                    c = new float[]{40 + r * 0.75f, 40 + g * 0.75f, 50 + b * 0.7f};
                    break;
                case 3:
                    c = new float[]{r * 1.1f + 15, g * 1.02f + 5, b * 0.85f};
                    break;
                case 4:
                    c = new float[]{r * 0.85f, g * 1.02f + 5, b * 1.1f + 15};
                    break;
                case 5:
                    c = new float[]{(grey + (r - grey) * 1.5f) * vignette, (grey + (g - grey) * 1.5f) * vignette,
                            (grey + (b - grey) * 1.5f) * vignette};
                    break;
                case 6:
                    // Contrast is stretched by 1.4 around mid-grey: grey 200 gives 228.8, which
                    // rounds to 229, and grey 50 gives 18.8, which rounds to 19.
                    float v = (grey - 128) * 1.4f + 128;
                    c = new float[]{v, v, v};
                    break;
                case 7:
                    c = sepia(r, g, b);
                    c = new float[]{(30 + c[0] * 0.8f) * vignette, (30 + c[1] * 0.8f) * vignette, (30 + c[2] * 0.8f) * vignette};
                    break;
                default:
                    c = new float[]{r, g, b};
                    break;
            }
            // Alpha is copied from the source pixel; each channel is clamped, since several
            // formulas can leave 0..255 (a warm red of 250 gives 290).
            pixels[i] = (p & 0xff000000) | (clamp(c[0]) << 16) | (clamp(c[1]) << 8) | clamp(c[2]);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static float[] sepia(float r, float g, float b) {
        return new float[]{0.393f * r + 0.769f * g + 0.189f * b, 0.349f * r + 0.686f * g + 0.168f * b,
                0.272f * r + 0.534f * g + 0.131f * b};
    }

    private static int clamp(float value) {
        // Out-of-range values are cut to the ends before rounding, so for example 255.4 becomes
        // 255 and -3 becomes 0.
        return value < 0 ? 0 : (value > 255 ? 255 : Math.round(value));
    }
}
