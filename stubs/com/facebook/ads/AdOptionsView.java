/* Stand-in for the Facebook Audience Network SDK (not served here): called members only; every ad request reports no fill. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAd nativeAd, Object layout) {
        super(context);
    }
}
