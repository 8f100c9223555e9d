/* Stand-in for the StartApp SDK (not served here): called members only; it shows no ads. */
package com.startapp.sdk.adsbase;

public class StartAppAd {
    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }
}
