/* Stand-in for Blankj utilcode, whose served AAR needs AndroidX: only the member the app calls. */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public final class ActivityUtils {

    /** The resumed activity of this process (the last one started if none is resumed), or null. */
    public static Activity getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Activity last = null;
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (activity == null || activity.isFinishing()) continue;
                if (!pausedField.getBoolean(record)) return activity;
                last = activity;
            }
            return last;
        } catch (Exception e) {
            return null;
        }
    }
}
