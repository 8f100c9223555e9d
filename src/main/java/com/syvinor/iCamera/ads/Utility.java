package com.syvinor.iCamera.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.briravo.base.common.util.NetworkUtil;

/**
 * Helpers for iManager: network state, resources looked up by name, and opening a screen from
 * its class name.
 */
public class Utility {

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * Starts the activity named by its full class name. A class that is not in the app is logged
     * and nothing opens.
     */
    public static void nextActivity(Activity activity, String className) {
        try {
            activity.startActivity(new Intent(activity, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            Log.e(Constants.TAG, "No screen " + className);
        }
    }

    public static void setVisibility_Visible(Activity activity, String viewIdName) {
        View view = activity.findViewById(getIdView(activity, viewIdName));
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static int getIdView(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
