/* Stand-in for the photofilters library (not served): adds a colour cast of the given depth, in
 * Java. */
package com.filter.photofilters.imageprocessors.subfilters;

import com.filter.photofilters.imageprocessors.SubFilter;

/**
 * Edits ARGB ints in place, where the library's sub-filters process and return a Bitmap.
 */
public class ColorOverlaySubFilter implements SubFilter {
    private final int depth;
    private final float red, green, blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | (BrightnessSubFilter.clamp(((p >> 16) & 0xff) + Math.round(depth * red)) << 16)
                    | (BrightnessSubFilter.clamp(((p >> 8) & 0xff) + Math.round(depth * green)) << 8)
                    | BrightnessSubFilter.clamp((p & 0xff) + Math.round(depth * blue));
        }
    }
}
