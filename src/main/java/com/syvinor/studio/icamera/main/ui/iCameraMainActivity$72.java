/*
 * Handles picking a focus mode. It stores the full value and applies it to the renderer at once
 * unless cameraMode is 2. It then cuts the prefix to get a short name for logging and display,
 * restarts the focus panel's auto-hide, and only at the end applies the editor. Unlike the other
 * pickers, it does not restart the camera.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.ui.picker.FocusPicker;
import com.syvinor.studio.icamera.main.util.EventLogger;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$72
    implements FocusPicker.FocusSelectListener
{

    @Override
    public final void onFocusModeSelected(int i)
    {
        String s = activity.focusModeValues.get(i);
        editor.putString("preference_focus_mode", s);
        // With cameraMode 2 the choice is saved but not sent to the renderer.
        if(activity.cameraController.cameraMode != 2)
            activity.cameraController.selectFocusMode(s, false, true);
        // strip the "focus_mode_" prefix
        s = s.substring(11, s.length());
        EventLogger.logEvent(activity, "pro_click_focus_para", s);
        s = ShareGate.getDisplayText(s);
        activity.focusModeLabel.setText(s);
        activity.valueLabel.setText(s);
        activity.restartAutoHide(activity.new FocusAutoHide((byte)0));
        // The editor is applied last, so an exception in any earlier step leaves the new focus
        // mode unsaved.
        editor.apply();
    }

    iCameraMainActivity$72(iCameraMainActivity icameramainactivity, android.content.SharedPreferences.Editor editor1)
    {
        activity = icameramainactivity;
        editor = editor1;
    }

    final iCameraMainActivity activity;
    final android.content.SharedPreferences.Editor editor;
}
