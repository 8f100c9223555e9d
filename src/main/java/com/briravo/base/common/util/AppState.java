package com.briravo.base.common.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * App-wide state: the application context and package name, set when the application starts,
 * and where saved media goes.
 */
public class AppState {
    public static Context appContext;
    public static String packageName;
    public static boolean isInCamera;

    /**
     * True when the save folder chosen in settings (preference_save_location) is the system
     * camera folder DCIM/Camera; false means the app's own DCIM/"OS14 camera".
     */
    public static boolean useSystemCameraFolder() {
        if (appContext == null) return false;
        String location = PreferenceManager.getDefaultSharedPreferences(appContext).getString("preference_save_location", "");
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath()
                .equals(new File(location).getPath());
    }
}
