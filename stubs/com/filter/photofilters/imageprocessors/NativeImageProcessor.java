/* Stand-in for the photofilters library (not served): its processors here are plain Java. */
package com.filter.photofilters.imageprocessors;

public class NativeImageProcessor {

    /** Whether the image processors can run: the Java processors always can. */
    public static boolean a() {
        return true;
    }
}
