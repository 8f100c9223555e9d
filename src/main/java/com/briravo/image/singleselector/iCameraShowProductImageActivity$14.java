/*
 * Opens the share panel and is the counterpart of the close listener. A debounced tap hides the
 * banner ad, logs an analytics event, makes the panel visible and slides it up from its own height
 * to zero over 350 ms.
 */
package com.briravo.image.singleselector;

import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$14 implements View.OnClickListener {
    final iCameraShowProductImageActivity activity;

    iCameraShowProductImageActivity$14(iCameraShowProductImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            // The banner is hidden under the same conditions the close listener uses to restore
            // it. Variant C builds use secondBannerAdView instead of bannerAdView, and adDisabled
            // or a null view skips the change.
            if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false) && !PackageChecker.isVariantE(activity.getPackageName())) {
                if (PackageChecker.isVariantC(activity.getPackageName())) {
                    if (!activity.adDisabled && activity.secondBannerAdView != null) {
                        activity.secondBannerAdView.setVisibility(View.GONE);
                    }
                } else if (!activity.adDisabled && activity.bannerAdView != null) {
                    activity.bannerAdView.setVisibility(View.GONE);
                }
            }
            // Visibility is set before animating so the panel is drawn during the whole slide.
            activity.shareLayout.setVisibility(View.VISIBLE);
            MobclickAgent.onEvent(activity, "gallery_click_share");
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(activity.shareLayout, "translationY", new float[]{(float) activity.shareLayout.getHeight(), 0.0f});
            showAnimator.setDuration(350);
            showAnimator.start();
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
