/* Stand-in for Blankj utilcode, whose served AAR needs AndroidX: init, which keeps the application
 * and follows its activities for ActivityUtils. */
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    /** The app's activities that have been resumed and not yet destroyed, the last resumed last. */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static Application app;

    private Utils() {
    }

    public static Application getApp() {
        return app;
    }

    public static void init(Application app) {
        Utils.app = app;
        ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
