/*
 * Scales the source by scale, then blurs the small copy with two box passes, first along rows and
 * then along columns. Each pass averages the four ARGB channels over a window of up to 2r+1
 * pixels, clipped at the edges. The passes ping-pong between the in and out arrays, so the final
 * pixels end up in in.
 */
package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.graphics.Bitmap;

/** A box blur of a scaled-down copy, used as the cover while the camera mode changes. */
public final class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, int radius, float scale) {
        // Each side is at least 1 pixel; for example, 1080×1920 at 0.1 gives 108×192.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        // The radius is clamped to the range 1 to max(w, h), so a radius of 0 or less acts as 1.
        int r = Math.max(1, Math.min(radius, Math.max(w, h)));
        boxPass(in, out, w, h, r, true);
        // The vertical pass reads the horizontal result and writes back into in, which is why the
        // result bitmap is built from in.
        boxPass(out, in, w, h, r, false);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }

    private static void boxPass(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends and n counts only the pixels inside it, so
                // edge pixels average fewer neighbours.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    // Uses an unsigned shift because an opaque ARGB int is negative, and a signed
                    // shift would smear the sign into the alpha sum.
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Integer division truncates each channel's average before the channels are packed
                // back into one ARGB int.
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
