/*
 * Toggles the scene panel from its button. A second tap closes it and hides the value label and
 * the picker container. The first tap marks the button selected, shows the scene picker in place
 * of the parameter bar, loads the saved scene into the value label, closes the other five panels
 * and starts the auto-hide timer.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$74
    implements android.view.View.OnClickListener
{

    @Override
    public final void onClick(View view)
    {
        if(activity.sceneButton.isSelected())
        {
            // closeScenePanel is expected to clear the button's selected state, or the next tap
            // would close the panel again.
            activity.closeScenePanel();
            activity.valueLabel.setVisibility(View.INVISIBLE);
            activity.bottomPanel.setVisibility(View.INVISIBLE);
            return;
        } else
        {
            MobclickAgent.onEvent(activity, "pro_click_scn");
            activity.sceneButton.setSelected(true);
            activity.sceneIcon.setImageResource(R.drawable.ic_scene_slt);
            // GONE, so the parameter bar gives up its space to the picker.
            activity.proPanel.setVisibility(View.GONE);
            activity.scenePickerView.setVisibility(View.VISIBLE);
            activity.bottomPanel.setVisibility(View.VISIBLE);
            activity.sceneLabel.setTextColor(activity.getResources().getColor(R.color.primary_color_blue));
            // The label stays INVISIBLE while its text is set, so the text is ready if it is
            // shown later.
            activity.valueLabel.setVisibility(View.INVISIBLE);
            // "auto" is used when no scene has been saved yet.
            String s = preferences.getString("preference_scene", "auto");
            activity.valueLabel.setText(ShareGate.getDisplayText(s));
            // Closing every other panel keeps at most one picker open at a time.
            activity.closeIsoPanel();
            activity.closeColorPanel();
            activity.closeWhiteBalancePanel();
            activity.closeFocusPanel();
            activity.closeExposurePanel();
            activity.restartAutoHide(activity.new SceneAutoHide((byte)0));
            return;
        }
    }

    iCameraMainActivity$74(iCameraMainActivity icameramainactivity, SharedPreferences sharedpreferences)
    {
        activity = icameramainactivity;
        preferences = sharedpreferences;
    }

    final iCameraMainActivity activity;
    final SharedPreferences preferences;
}
