/*
 * Click handler for the HD entry of the video size menu: it hides the menu and shows HD as chosen.
 * It records a changed flag and "video_size_hd" for whichever camera is active, then applies the
 * size. Only the hd icon takes its _sel variant and only hdLabel turns yellow.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$93
        implements View.OnClickListener
{
    final iCameraMainActivity activity;

    iCameraMainActivity$93(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.videoSizeMenu.setVisibility(View.GONE);
        this.activity.videoSizeButton.setImageResource(R.drawable.ic_video_hd);
        this.activity.uhdItem.setImageResource(R.drawable.ic_video_item_uhd);
        this.activity.fhdItem.setImageResource(R.drawable.ic_video_item_fhd);
        this.activity.squareItem.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.hdItem.setImageResource(R.drawable.ic_video_item_hd_sel);
        this.activity.vgaItem.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.uhdLabel.setTextColor(Color.WHITE);
        this.activity.fhdLabel.setTextColor(Color.WHITE);
        // The chosen label is colored -256 (0xFFFFFF00, opaque yellow); the other labels get -1,
        // opaque white.
        this.activity.hdLabel.setTextColor(Color.YELLOW);
        this.activity.squareLabel.setTextColor(Color.WHITE);
        this.activity.vgaLabel.setTextColor(Color.WHITE);

        SharedPreferences.Editor editor;
        SharedPreferences preferences;
        // glRender.frontCamera picks the key pair. For example, with the rear camera
        // "change_rear_video_size" becomes true and "rear_camera_video_size" becomes
        // "video_size_hd"; the front camera uses the front keys. The boolean goes to
        // application-wide default preferences, the string to the activity's.
        if (this.activity.glRender.frontCamera)
        {
            editor = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit();
            editor.putBoolean("change_front_video_size", true).apply();

            preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            editor = preferences.edit();
            editor.putString("front_camera_video_size", "video_size_hd").apply();
        }
        else
        {
            editor = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit();
            editor.putBoolean("change_rear_video_size", true).apply();

            preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            editor = preferences.edit();
            editor.putString("rear_camera_video_size", "video_size_hd").apply();
        }
        // Both writes use apply(), which updates the in-memory preferences at once, so
        // applyVideoSize can read the new size right after the menu is marked closed.
        this.activity.videoSizeMenuOpen = false;
        this.activity.applyVideoSize();
    }
}
