package com.briravo.base.common.util;

import android.content.Context;

/**
 * App-wide state: the application context and package name, set when the application starts.
 */
public class AppState {
    public static Context appContext;
    public static String packageName;
}
