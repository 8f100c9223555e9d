/*
 * Handles a rear-camera video size choice on devices without the 4K option. It sets the summary
 * for the known value keys and shows the low-memory warning for FHD, 1:1 and HD but not for VGA.
 * It then sets change_rear_video_size, so SettingsFragment.onCreate stops applying its
 * memory-based default.
 */
package com.syvinor.studio.icamera.main.ui;

import android.preference.Preference;
import android.preference.PreferenceManager;

final class RearVideoSizeListener implements android.preference.Preference.OnPreferenceChangeListener
{

    final SettingsFragment fragment;

    RearVideoSizeListener(SettingsFragment settingsfragment)
    {
        super();
        fragment = settingsfragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object obj)
    {
        obj = obj.toString();
        if (obj != null)
        {
            if (((String) (obj)).equals("video_size_fhd"))
            {
                preference.setSummary("FHD 1920x1080");
                SettingsFragment.showRecordVideoWarning(fragment);
            } else
            if (((String) (obj)).equals("video_size_1_1"))
            {
                preference.setSummary("1:1 1440x1440");
                SettingsFragment.showRecordVideoWarning(fragment);
            } else
            if (((String) (obj)).equals("video_size_hd"))
            {
                preference.setSummary("HD 1280x720");
                SettingsFragment.showRecordVideoWarning(fragment);
            } else
            if (((String) (obj)).equals("video_size_vga"))
            {
                preference.setSummary("VGA 640x480");
            }
        }
        // Written for every change, even an unrecognised value. Returning true lets the preference
        // store the new value.
        iCameraApplication.videoSizeChanged = true;
        PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
        return true;
    }
}
