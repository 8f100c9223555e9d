/* Stand-in for the Facebook Audience Network SDK (not served here): called members only; every ad request reports no fill. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
