package com.syvinor.studio.icamera.main.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Analytics events that carry a value, e.g. which entry of a settings list was chosen.
 */
public class EventLogger {

    public static void logEvent(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId, value);
    }
}
