/*
 * Toggles the colour panel. A second tap closes it and hides the value label and container. A
 * first tap marks the button selected, shows the colour picker in place of the parameter bar, puts
 * the saved colour's display text in the hidden value label, closes the other panels and starts
 * the auto-hide timer.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$76
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        if(activity.colorButton.isSelected())
        {
            // closeColorPanel is expected to clear the button's selected state, so toggling keeps
            // working.
            activity.closeColorPanel();
            activity.valueLabel.setVisibility(View.INVISIBLE);
            activity.bottomPanel.setVisibility(View.INVISIBLE);
            return;
        } else
        {
            MobclickAgent.onEvent(activity, "pro_click_color");
            activity.colorButton.setSelected(true);
            activity.colorIcon.setImageResource(R.drawable.ic_color_slt);
            // The parameter bar is set GONE while the picker and its container are shown.
            activity.proPanel.setVisibility(View.GONE);
            activity.colorPickerView.setVisibility(View.VISIBLE);
            activity.bottomPanel.setVisibility(View.VISIBLE);
            activity.colorLabel.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            activity.valueLabel.setVisibility(View.INVISIBLE);
            // When nothing has been saved, the default is "none", the same raw value the colour
            // picker stores.
            String s = preferences.getString("preference_color", "none");
            // "none" is shown as "standard", which matches how the selection handler displays and
            // logs it.
            if(s.equals("none"))
                s = "standard";
            activity.valueLabel.setText(ShareGate.getDisplayText(s));
            // Closing the other five panels leaves only the colour picker open.
            activity.closeIsoPanel();
            activity.closeScenePanel();
            activity.closeWhiteBalancePanel();
            activity.closeFocusPanel();
            activity.closeExposurePanel();
            // A new ColorAutoHide is started each time, so the panel's hide countdown starts over
            // from this tap.
            activity.restartAutoHide(activity.new ColorAutoHide((byte)0));
            return;
        }
    }

    iCameraMainActivity$76(iCameraMainActivity icameramainactivity, SharedPreferences sharedpreferences)
    {
        activity = icameramainactivity;
        preferences = sharedpreferences;
    }

    final iCameraMainActivity activity;
    final SharedPreferences preferences;
}
