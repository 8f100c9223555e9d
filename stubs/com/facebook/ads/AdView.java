/* Stand-in for the Facebook Audience Network SDK (not served here): called members only; every ad request reports no fill. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private NoFill.Config<AdListener> config;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public NoFill.Config<AdListener> buildLoadAdConfig() {
        return new NoFill.Config<>();
    }

    public void loadAd(NoFill.Config<AdListener> config) {
        this.config = config;
        NoFill.report(this, config.listener);
    }

    public void loadAd() {
        if (config != null) NoFill.report(this, config.listener);
    }

    /** Never filled, so it takes no room (a filled banner is 50 dp high). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
