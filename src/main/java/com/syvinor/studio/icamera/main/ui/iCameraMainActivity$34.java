/*
 * Turns a colour-temperature slider position into a signed value for the camera helper, then saves
 * the raw position unless preference saving is switched off.
 */
package com.syvinor.studio.icamera.main.ui;

import android.preference.PreferenceManager;

import com.syvinor.studio.icamera.main.ui.module.ColorTemperatureSeekBar;

final class iCameraMainActivity$34
    implements ColorTemperatureSeekBar.ColorTemperatureListener
{

    @Override
    public final void onColorTemperatureChanged(int i)
    {
        // Position 50 maps to 0, and the two halves use different divisors, so the output is
        // lopsided: 0 gives 3*(-50)/500 = -0.3, and 100 gives 3*50/250 = 0.6.
        if(i < 50)
            activity.glRender.setWhiteBalanceStrength(3F * (float)(i - 50) / 500F);
        else
            activity.glRender.setWhiteBalanceStrength(3F * (float)(i - 50) / 250F);
        // The raw slider position (0 to 100 in the example above) is stored, not the derived
        // float, so a restore has to pass it back through this mapping.
        if(!activity.isPreferenceSavingDisabled())
        {
            android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt("preference_color_temperature_value", i);
            editor.apply();
        }
    }

    iCameraMainActivity$34(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
