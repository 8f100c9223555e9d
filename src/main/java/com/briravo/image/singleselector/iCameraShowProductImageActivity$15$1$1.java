/*
 * Handles the confirm button of the delete dialog by posting the deletion runnable to the dialog's
 * decor view with zero delay. The runnable therefore runs on a later pass of the main loop, after
 * this click returns.
 */
package com.briravo.image.singleselector;

import android.preference.PreferenceManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;

final class iCameraShowProductImageActivity$15$1$1 implements View.OnClickListener {
    final iCameraShowProductImageActivity$15$1 showListener;

    iCameraShowProductImageActivity$15$1$1(iCameraShowProductImageActivity$15$1 showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View v) {
        // This block runs only with more than three paths on variant C, B or D builds.
        // nextInt(showTimes) is zero with one chance in showTimes, so a stored "3" passes a third
        // of the time; the stored value must parse as a positive integer.
        if (this.showListener.outer.activity.mediaPaths != null && this.showListener.outer.activity.mediaPaths.size() > 3 && (PackageChecker.isVariantC(this.showListener.outer.activity.getPackageName()) || PackageChecker.isVariantB(this.showListener.outer.activity.getPackageName()) || PackageChecker.isVariantD(this.showListener.outer.activity.getPackageName()))) {
            int showTimes = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this.showListener.outer.activity).getString("fb_show_interval_times", "1")).intValue();
            if (this.showListener.outer.activity.random.nextInt(showTimes) == 0 && !PreferenceManager.getDefaultSharedPreferences(this.showListener.outer.activity).getBoolean("is_remove_ad", false)) {
                PreferenceManager.getDefaultSharedPreferences(this.showListener.outer.activity).getBoolean("is_prime_month", false);
            }
        }
        this.showListener.dialog.getWindow().getDecorView().postDelayed(new iCameraShowProductImageActivity$15$1$1$1(this), 0);
    }
}
