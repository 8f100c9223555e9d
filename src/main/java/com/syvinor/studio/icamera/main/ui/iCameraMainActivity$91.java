/*
 * Click handler for the UHD entry of the video size menu: it hides the menu, marks UHD as chosen
 * in the icons and labels, stores the choice and applies it. It writes only the rear-camera keys,
 * whichever camera is active.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$91
        implements View.OnClickListener
{
    final iCameraMainActivity activity;

    iCameraMainActivity$91(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.videoSizeMenu.setVisibility(View.GONE);
        this.activity.videoSizeButton.setImageResource(R.drawable.ic_video_uhd);
        this.activity.uhdItem.setImageResource(R.drawable.ic_video_item_uhd_sel);
        this.activity.fhdItem.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.squareItem.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.hdItem.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.vgaItem.setImageResource(R.drawable.ic_video_item_vga);
        // -256 is the packed ARGB color 0xFFFFFF00, opaque yellow, for the chosen label; -1 is
        // opaque white for the others.
        this.activity.uhdLabel.setTextColor(Color.YELLOW);
        this.activity.fhdLabel.setTextColor(Color.WHITE);
        this.activity.hdLabel.setTextColor(Color.WHITE);
        this.activity.squareLabel.setTextColor(Color.WHITE);
        this.activity.vgaLabel.setTextColor(Color.WHITE);

        // The "change_rear_video_size" flag goes to the application instance's default preferences
        // and the size string to the activity's. Both use apply(), which updates memory at once
        // and writes to disk later.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit();
        editor.putBoolean("change_rear_video_size", true).apply();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        editor = preferences.edit();
        editor.putString("rear_camera_video_size", "video_size_uhd").apply();
        // The open flag is cleared to match the hidden menu, and applyVideoSize runs only after
        // the new size is stored.
        this.activity.videoSizeMenuOpen = false;
        this.activity.applyVideoSize();
    }
}
