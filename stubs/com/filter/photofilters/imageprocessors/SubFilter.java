/* Stand-in for the photofilters library (not served): one colour step of a Filter, in Java. */
package com.filter.photofilters.imageprocessors;

public interface SubFilter {

    /** Changes the ARGB pixels in place. */
    void process(int[] pixels, int width, int height);
}
