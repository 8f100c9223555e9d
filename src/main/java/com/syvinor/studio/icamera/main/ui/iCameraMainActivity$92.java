/*
 * Click handler for the FHD entry of the video size menu: it hides the menu and shows FHD as
 * chosen. It records a changed flag and "video_size_fhd" for whichever camera is active, then
 * applies the size. Selection is shown by the _sel icon variant and a yellow label.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$92
        implements View.OnClickListener
{
    final iCameraMainActivity activity;

    iCameraMainActivity$92(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.videoSizeMenu.setVisibility(View.GONE);
        this.activity.videoSizeButton.setImageResource(R.drawable.ic_video_fhd);
        this.activity.uhdItem.setImageResource(R.drawable.ic_video_item_uhd);
        this.activity.fhdItem.setImageResource(R.drawable.ic_video_item_fhd_sel);
        this.activity.squareItem.setImageResource(R.drawable.ic_video_item_1_1);
        this.activity.hdItem.setImageResource(R.drawable.ic_video_item_hd);
        this.activity.vgaItem.setImageResource(R.drawable.ic_video_item_vga);
        this.activity.uhdLabel.setTextColor(Color.WHITE);
        // The chosen label is colored -256 (0xFFFFFF00, opaque yellow); the other labels get -1,
        // opaque white.
        this.activity.fhdLabel.setTextColor(Color.YELLOW);
        this.activity.hdLabel.setTextColor(Color.WHITE);
        this.activity.squareLabel.setTextColor(Color.WHITE);
        this.activity.vgaLabel.setTextColor(Color.WHITE);

        SharedPreferences.Editor editor;
        SharedPreferences preferences;
        // glRender.frontCamera picks the key pair. For example, with the front camera
        // "change_front_video_size" becomes true and "front_camera_video_size" becomes
        // "video_size_fhd"; the rear camera uses the rear keys. The boolean goes to
        // application-wide default preferences, the string to the activity's.
        if (this.activity.glRender.frontCamera)
        {
            editor = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit();
            editor.putBoolean("change_front_video_size", true).apply();

            preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            editor = preferences.edit();
            editor.putString("front_camera_video_size", "video_size_fhd").apply();
        }
        else
        {
            editor = PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit();
            editor.putBoolean("change_rear_video_size", true).apply();

            preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
            editor = preferences.edit();
            editor.putString("rear_camera_video_size", "video_size_fhd").apply();
        }
        // Both writes use apply(), which updates the in-memory preferences at once, so
        // applyVideoSize can read the new size right after the menu is marked closed.
        this.activity.videoSizeMenuOpen = false;
        this.activity.applyVideoSize();
    }
}
