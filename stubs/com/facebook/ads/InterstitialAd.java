/* Stand-in for the Facebook Audience Network SDK (not served here): called members only; every ad request reports no fill. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public NoFill.Config<InterstitialAdListener> buildLoadAdConfig() {
        return new NoFill.Config<>();
    }

    public void loadAd(NoFill.Config<InterstitialAdListener> config) {
        NoFill.report(this, config.listener);
    }

    public boolean show() {
        return false;
    }
}
