/* Stand-in for the photofilters library (not served): moves each pixel away from or toward its
 * grey level, in Java. */
package com.filter.photofilters.imageprocessors.subfilters;

import com.filter.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (p & 0xff000000) | (mix(grey, r) << 16) | (mix(grey, g) << 8) | mix(grey, b);
        }
    }

    private int mix(float grey, int value) {
        return BrightnessSubFilter.clamp(Math.round(grey + (value - grey) * level));
    }
}
