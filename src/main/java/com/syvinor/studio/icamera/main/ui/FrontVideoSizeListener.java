/*
 * Handles a new front-camera video size choice. It sets the summary text for each known value key
 * and shows the low-memory warning for every listed size above VGA. It then records that the user
 * has picked a size. Storing change_front_video_size as true stops SettingsFragment.onCreate from
 * replacing the choice with its memory-based default on later openings.
 */
package com.syvinor.studio.icamera.main.ui;

import android.preference.Preference;
import android.preference.PreferenceManager;

final class FrontVideoSizeListener implements android.preference.Preference.OnPreferenceChangeListener
{

    final SettingsFragment fragment;

    FrontVideoSizeListener(SettingsFragment settingsfragment)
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
        // Runs for every change, including values that match no branch. Returning true lets the
        // preference store the new value.
        iCameraApplication.videoSizeChanged = true;
        PreferenceManager.getDefaultSharedPreferences(iCameraApplication.getInstance()).edit().putBoolean("change_front_video_size", true).apply();
        return true;
    }
}
