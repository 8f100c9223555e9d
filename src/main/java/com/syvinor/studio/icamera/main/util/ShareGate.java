package com.syvinor.studio.icamera.main.util;

import android.content.Context;

/**
 * Gate for sharing the app: closed when
 * there is no live context (no activity on top) to start it from.
 */
public class ShareGate {

    public static boolean isShareDisabled(Context context) {
        return context == null;
    }
}
