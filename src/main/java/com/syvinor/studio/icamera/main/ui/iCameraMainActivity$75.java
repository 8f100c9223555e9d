/*
 * Toggles the white-balance panel in the same way as the scene button: it closes the panel on a
 * second tap, and on the first it opens the picker, loads the saved value, closes the other panels
 * and starts the auto-hide. After either branch it may scroll the parameter strip and always calls
 * a static accessor.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$75
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        if(activity.whiteBalanceButton.isSelected())
        {
            // closeWhiteBalancePanel is expected to clear the selected state, so the next tap
            // opens the panel again.
            activity.closeWhiteBalancePanel();
            activity.valueLabel.setVisibility(View.INVISIBLE);
            activity.bottomPanel.setVisibility(View.INVISIBLE);
        } else
        {
            MobclickAgent.onEvent(activity, "pro_click_wb");
            activity.whiteBalanceButton.setSelected(true);
            activity.whiteBalanceIcon.setImageResource(R.drawable.ic_white_balance_slt);
            // GONE removes the parameter bar, and the picker and its container become VISIBLE
            // (0).
            activity.proPanel.setVisibility(View.GONE);
            activity.whiteBalancePickerView.setVisibility(View.VISIBLE);
            activity.bottomPanel.setVisibility(View.VISIBLE);
            activity.whiteBalanceLabel.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            activity.valueLabel.setVisibility(View.INVISIBLE);
            // "auto" is used when no white balance has been saved.
            String s = preferences.getString("preference_white_balance", "auto");
            activity.valueLabel.setText(ShareGate.getDisplayText(s));
            // All other panels are closed, so only this picker is open.
            activity.closeIsoPanel();
            activity.closeScenePanel();
            activity.closeColorPanel();
            activity.closeFocusPanel();
            activity.closeExposurePanel();
            activity.restartAutoHide(activity.new WhiteBalanceAutoHide((byte)0));
        }
        // This runs on both open and close. Unless noScroll is set, the strip moves right by
        // one button width, for example 120 px if the button is 120 px wide.
        if(!activity.noScroll)
            activity.horizontalScroll.smoothScrollBy(activity.whiteBalanceButton.getWidth(), 0);
        // The accessor is called on every tap, whichever branch ran.
        iCameraMainActivity.hideColourTemperatureBarIfOff(activity);
    }

    iCameraMainActivity$75(iCameraMainActivity icameramainactivity, SharedPreferences sharedpreferences)
    {
        activity = icameramainactivity;
        preferences = sharedpreferences;
    }

    final iCameraMainActivity activity;
    final SharedPreferences preferences;
}
