/*
 * Finishes hiding the share panel once its slide-down animation ends, then brings a banner ad
 * back.
 */
package com.briravo.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.preference.PreferenceManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;

final class iCameraShowProductImageActivity$13$1 extends AnimatorListenerAdapter {
    final iCameraShowProductImageActivity$13 parent;

    iCameraShowProductImageActivity$13$1(iCameraShowProductImageActivity$13 parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // GONE is applied only after the slide ends, so the panel stays visible while it moves
        // out.
        this.parent.activity.shareLayout.setVisibility(View.GONE);
        // The banner returns only when neither the is_remove_ad nor the is_prime_month preference
        // is set and the package is not variant E. These are the same conditions under which the
        // open listener hid it.
        if (!PreferenceManager.getDefaultSharedPreferences(this.parent.activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(this.parent.activity).getBoolean("is_prime_month", false) && !PackageChecker.isVariantE(this.parent.activity.getPackageName())) {
            if (PackageChecker.isVariantC(this.parent.activity.getPackageName())) {
                if (!this.parent.activity.adDisabled && this.parent.activity.secondBannerAdView != null) {
                    this.parent.activity.secondBannerAdView.setVisibility(View.VISIBLE);
                }
            } else if (!this.parent.activity.adDisabled && this.parent.activity.bannerAdView != null) {
                this.parent.activity.bannerAdView.setVisibility(View.VISIBLE);
            }
        }
    }
}
