/* Stand-in for the photofilters library (not served): scales each channel about mid-grey, in Java. */
package com.filter.photofilters.imageprocessors.subfilters;

import com.filter.photofilters.imageprocessors.SubFilter;

/**
 * Edits ARGB ints in place; the library's sub-filters process a Bitmap instead.
 */
public class ContrastSubFilter implements SubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (scale((p >> 16) & 0xff) << 16)
                    | (scale((p >> 8) & 0xff) << 8) | scale(p & 0xff);
        }
    }

    private int scale(int value) {
        return BrightnessSubFilter.clamp(Math.round((value - 128) * contrast + 128));
    }
}
