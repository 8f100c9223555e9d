package com.briravo.base.common.util;

import android.app.Activity;

import com.syvinor.iCamera.ads.iManager;

/**
 * Counts share-page starts between interstitials and shows one when asked.
 */
public class AdController {
    public static int adCounter;
    public static boolean isShown;
    public static boolean isLoading;

    public static void showAd(Activity activity) {
        iManager.ShowFullAds(activity, "FB_INTERSTITIAL_PLACEMENT_ID", "ADMOB_INTERSTITIAL_UNIT_ID");
    }
}
