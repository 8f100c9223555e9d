package com.syvinor.studio.icamera.main.util;

import android.content.Context;

/**
 * Gate for opening the store listing: closed when
 * there is no live context (no activity on top) to start it from.
 */
public class StoreGate {

    public static boolean isStoreDisabled(Context context) {
        return context == null;
    }
}
