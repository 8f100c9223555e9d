package com.syvinor.studio.icamera.main.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.briravo.base.common.util.AppState;

/**
 * The application: keeps itself, its context and the resumed activity in statics for the rest
 * of the app, and sets AppState as BaseApplication does.
 */
public class iCameraApplication extends Application {

    private static iCameraApplication instance;
    public static Context appContext;
    public static Activity currentActivity;

    public static iCameraApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Total RAM in MB. */
    public static long getSystemMemorySize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        instance = this;
        appContext = this;
        AppState.appContext = this;
        AppState.packageName = getPackageName();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (currentActivity == activity) currentActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Set when a video size is chosen in settings. */
    public static boolean videoSizeChanged;

    /** Camera screen mode flags: video (mode 0), slow motion (mode 1), 1:1 picture sizes found. */
    public static boolean videoMode;
    public static boolean slowMotionMode;
    public static boolean squareRatioSupported;
    /** Front "flash" by a white screen. */
    public static boolean frontFlashEnabled;
    /** Burst while the shutter is held, and long-press recording. */
    public static boolean burstShooting;
    public static boolean longPressRecordEnabled;
    public static boolean longPressRecording;
    public static boolean longClickShutter;
    /** The camera gives square pictures itself (no crop of the preview frame). */
    public static boolean nativeSquareCapture;
    /** Sensors mounted upside down, found when the camera opens. */
    public static boolean frontCameraReversed;
    public static boolean rearCameraReversed;
    public static boolean skipShutterFlash;
    /** Face features (facelift, big eyes) are off for this device. */
    public static boolean isFaceFeatureBlocked;
    /** A scenes effect (full-screen only) is on the preview. */
    public static boolean scenesEffectActive;
    public static java.util.List<android.hardware.Camera.Size> supportedVideoSizes;
}

