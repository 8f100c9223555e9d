/*
 * Keeps a call count and a done flag in private shared preferences. While not done, each call
 * bumps the count, and a three-button prompt appears only when the count equals firstShow or
 * nextShow. Rate and No, thanks both set done, so later calls neither count nor prompt. Later
 * keeps the count running, so with firstShow 3 and nextShow 7 the prompt comes on calls 3 and 7
 * and never again.
 */
package com.syvinor.iCamera.rateapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts its calls and offers a rate prompt on the firstShow-th and nextShow-th call, until the
 * user has rated or declined for good.
 */
public class RateApp {
    private static final String PREFS = "rate_app";

    public static void rateApp(final Activity activity, int firstShow, int nextShow, int mode) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean("done", false)) return;
        int count = prefs.getInt("count", 0) + 1;
        // The count is saved before the check, so every call advances it, including calls that
        // show nothing.
        prefs.edit().putInt("count", count).apply();
        if (count != firstShow && count != nextShow) return;
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Done is set before leaving for the store, so the prompt never returns
                        // even if the store fails to open.
                        prefs.edit().putBoolean("done", true).apply();
                        // The market link needs a store app; without one, the store's web page
                        // opens instead.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .setNeutralButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("done", true).apply();
                    }
                })
                .show();
    }
}
