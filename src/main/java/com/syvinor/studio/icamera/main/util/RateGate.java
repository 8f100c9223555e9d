package com.syvinor.studio.icamera.main.util;

import android.content.Context;

/**
 * Gate for the rate prompt and the store link: closed when
 * there is no live context (no activity on top) to start it from.
 */
public class RateGate {

    public static boolean isRateDisabled(Context context) {
        return context == null;
    }
}
