/*
 * Handles picking a colour mode. It saves the raw value and maps "none" to "standard" for logging
 * and display. It updates the colour label and the value label, restarts the panel's auto-hide,
 * and restarts the camera.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;
import com.syvinor.studio.icamera.main.ui.picker.ColorPicker;
import com.syvinor.studio.icamera.main.util.EventLogger;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$68
    implements ColorPicker.ColorSelectListener
{

    @Override
    public final void onColorSelected(int i)
    {
        String s = activity.colorValues.get(i);
        // The raw value, including "none", is what gets stored. The display rename happens only
        // after saving.
        editor.putString("preference_color", s);
        editor.apply();
        if(s.equals("none"))
            s = "standard";
        EventLogger.logEvent(activity, "pro_click_color_para", s);
        String s1 = ShareGate.getDisplayText(s);
        activity.colorLabel.setText(s1);
        // INVISIBLE, so the value label gets the new text but stays hidden, while the other
        // pickers leave its visibility unchanged.
        activity.valueLabel.setVisibility(View.INVISIBLE);
        activity.valueLabel.setText(s1);
        activity.restartAutoHide(activity.new ColorAutoHide((byte)0));
        // The renderer and its manager must already exist.
        activity.cameraController.cameraManager.restartCamera();
    }

    iCameraMainActivity$68(iCameraMainActivity icameramainactivity, android.content.SharedPreferences.Editor editor1)
    {
        activity = icameramainactivity;
        editor = editor1;
    }

    final iCameraMainActivity activity;
    final android.content.SharedPreferences.Editor editor;
}
