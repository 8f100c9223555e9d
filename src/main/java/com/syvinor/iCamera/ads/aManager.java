package com.syvinor.iCamera.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

/**
 * The AdMob side that iManager falls back to when Facebook has no ad. The AdMob SDK is a stand-in
 * here (README) that serves no ads, so each call ends the way a failed AdMob request does: the
 * loading dialog closes and the caller's navigation, exit or nothing follows.
 */
public class aManager {

    public static void ShowAndNext(Activity activity, String admobId, String pathActivity, int isFinish) {
        Log.e(Constants.TAG, "Full AdMob has no fill: " + admobId);
        iManager.mDismissDialog(activity);
        Utility.nextActivity(activity, pathActivity);
        if (isFinish == 1)
            activity.finish();
    }

    public static void ShowAndNext(Activity activity, String admobId, Intent intent, int isFinish) {
        Log.e(Constants.TAG, "Full AdMob has no fill: " + admobId);
        iManager.mDismissDialog(activity);
        activity.startActivity(intent);
        if (isFinish == 1)
            activity.finish();
    }

    public static void ShowFullAds(Activity activity, String admobId) {
        Log.e(Constants.TAG, "Full AdMob has no fill: " + admobId);
        iManager.dismissDialog();
    }

    public static void ShowExitAds(final Activity activity, String admobId, String viewBack) {
        Log.e(Constants.TAG, "Exit AdMob has no fill: " + admobId);
        iManager.mDismissDialog(activity);
        Utility.setVisibility_Visible(activity, viewBack);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 2000);
    }

    public static void showBanner(Activity activity, String admobId, String nameView) {
        Log.e(Constants.TAG, "Banner AdMob has no fill: " + admobId);
    }

    public static void showNativeWithNameView(Activity activity, String admobId, String nameView) {
        Log.e(Constants.TAG, "Native AdMob has no fill: " + admobId);
    }
}
