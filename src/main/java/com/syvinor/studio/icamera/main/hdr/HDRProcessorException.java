package com.syvinor.studio.icamera.main.hdr;

/**
 * Why an HDR merge could not run.
 */
public class HDRProcessorException extends Exception {
    /** The burst does not hold three images. */
    public static final int INVALID_N_IMAGES = 0;
    /** The images differ in size. */
    public static final int UNEQUAL_SIZES = 1;

    private final int code;

    public HDRProcessorException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
