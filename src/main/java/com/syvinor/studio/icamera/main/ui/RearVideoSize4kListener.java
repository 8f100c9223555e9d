/*
 * Handles a rear-camera video size choice when SettingsFragment has found that the device can
 * record 4K. The UHD value gets its own summary and show4kWarning. FHD, 1:1 and HD show the
 * low-memory warning instead, and VGA shows no warning. Any change sets change_rear_video_size, so
 * onCreate keeps the stored choice rather than applying its memory-based default.
 */
package com.syvinor.studio.icamera.main.ui;

import android.preference.Preference;
import android.preference.PreferenceManager;

final class RearVideoSize4kListener implements Preference.OnPreferenceChangeListener
{
    final SettingsFragment fragment;

    RearVideoSize4kListener(SettingsFragment settingsfragment)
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
            if (((String) (obj)).equals("video_size_uhd"))
            {
                preference.setSummary("UHD 4K, 3840x2160");
                SettingsFragment.show4kWarning(fragment);
            } else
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
        // This is the same flag that RearVideoSizeListener writes, so the user's choice survives
        // whichever listener was attached. Returning true lets the preference store the value.
        iCameraApplication.videoSizeChanged = true;
        PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit().putBoolean("change_rear_video_size", true).apply();
        return true;
    }
}
