/* Stand-in for the photofilters library (not served): adds a brightness offset, in Java. */
package com.filter.photofilters.imageprocessors.subfilters;

import com.filter.photofilters.imageprocessors.SubFilter;

/**
 * Edits ARGB ints in place; the library's sub-filters take and return a Bitmap.
 */
public class BrightnessSubFilter implements SubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | (clamp(((p >> 16) & 0xff) + brightness) << 16)
                    | (clamp(((p >> 8) & 0xff) + brightness) << 8) | clamp((p & 0xff) + brightness);
        }
    }

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
