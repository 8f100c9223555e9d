/*
 * Handles picking a white balance. It looks up the value by index, saves and logs it, shows its
 * display text in the white-balance label and the value label, restarts the panel's auto-hide, and
 * restarts the camera to apply it.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.ui.picker.WhiteBalancePicker;
import com.syvinor.studio.icamera.main.util.EventLogger;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$65
    implements WhiteBalancePicker.WhiteBalanceSelectListener
{

    @Override
    public final void onWhiteBalanceSelected(int i)
    {
        // The index must be valid for whiteBalanceValues.
        String s = activity.whiteBalanceValues.get(i);
        editor.putString("preference_white_balance", s);
        editor.apply();
        // The raw stored value is what gets logged, not its display text.
        EventLogger.logEvent(activity, "pro_click_wb_para", s);
        String s1 = ShareGate.getDisplayText(s);
        activity.whiteBalanceLabel.setText(s1);
        activity.valueLabel.setText(s1);
        activity.restartAutoHide(activity.new WhiteBalanceAutoHide((byte)0));
        // The renderer and its manager are used without a null check, so they must already exist
        // when a selection arrives.
        activity.cameraController.cameraManager.restartCamera();
    }

    iCameraMainActivity$65(iCameraMainActivity icameramainactivity, android.content.SharedPreferences.Editor editor1)
    {
        activity = icameramainactivity;
        editor = editor1;
    }

    final iCameraMainActivity activity;
    final android.content.SharedPreferences.Editor editor;
}
