// Stand-in for Blankj utilcode's ActivityUtils (the served AARs need AndroidX): the resumed activity.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityUtils {

    private static Activity top;
    private static boolean watching;

    /** The activity last resumed and not yet paused, else null. */
    public static Activity getTopActivity() {
        if (!watching) {
            watching = true;
            Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) { top = a; }
                public void onActivityStarted(Activity a) { }
                public void onActivityResumed(Activity a) { top = a; }
                public void onActivityPaused(Activity a) { }
                public void onActivityStopped(Activity a) { }
                public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                public void onActivityDestroyed(Activity a) { if (top == a) top = null; }
            });
        }
        return top;
    }
}
