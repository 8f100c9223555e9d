/*
 * Handles picking an ISO value. It looks the value up by index, saves and logs it, shows its
 * display text in the ISO label and the value label, restarts the ISO panel's auto-hide, and
 * restarts the camera to apply the choice.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.ui.picker.IsoPicker;
import com.syvinor.studio.icamera.main.util.EventLogger;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$70
    implements IsoPicker.IsoSelectListener
{

    @Override
    public final void onIsoSelected(int i)
    {
        // The index must be within isoValues.
        String s = activity.isoValues.get(i);
        editor.putString("preference_iso", s);
        editor.apply();
        EventLogger.logEvent(activity, "pro_click_iso_para", s);
        String s1 = ShareGate.getDisplayText(s);
        activity.isoLabel.setText(s1);
        activity.valueLabel.setText(s1);
        activity.restartAutoHide(activity.new IsoAutoHide((byte)0));
        // The renderer and camera manager must be non-null here.
        activity.cameraController.cameraManager.restartCamera();
    }

    iCameraMainActivity$70(iCameraMainActivity icameramainactivity, android.content.SharedPreferences.Editor editor1)
    {
        activity = icameramainactivity;
        editor = editor1;
    }

    final iCameraMainActivity activity;
    final android.content.SharedPreferences.Editor editor;
}
