package com.syvinor.studio.icamera.main.config;

import com.syvinor.studio.icamera.main.ui.iCameraApplication;

/**
 * Device class for fast mode: level 1 marks a modest device on that axis, level 2 a strong one.
 * Fast mode is on when both levels are 1.
 */
public final class FastModeConfig {

    /** 1 with at most 2048 MB of memory, else 2. */
    public static int getPrimaryLevel() {
        return iCameraApplication.getSystemMemorySize() <= 2048 ? 1 : 2;
    }

    /** 1 with at most 4 processor cores, else 2. */
    public static int getSecondaryLevel() {
        return Runtime.getRuntime().availableProcessors() <= 4 ? 1 : 2;
    }
}
