package com.syvinor.iCamera.ads;

/**
 * Ad and analytics ids and the interstitial schedule used by iManager: an ad on the FIRST_SHOW-th
 * call of showFullAdsLate, then every NEXT_SHOW - FIRST_SHOW calls.
 */
public class Constants {
    public static final String TAG = "iManager";
    public static final String ID_FLURRY = "YOUR_FLURRY_API_KEY";
    public static final String ID_STARTAPP = "YOUR_STARTAPP_APP_ID";
    public static final int FIRST_SHOW = 3;
    public static final int NEXT_SHOW = 7;
}
