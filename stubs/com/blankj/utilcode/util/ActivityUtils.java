/* Stand-in for Blankj utilcode, whose served AAR needs AndroidX: only the member the app calls. */
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.Iterator;

public final class ActivityUtils {

    /** The last resumed activity that is not finishing (Utils.init follows them), or null. */
    public static Activity getTopActivity() {
        for (Iterator<Activity> it = Utils.ACTIVITIES.descendingIterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }
}
