/*
 * Handles picking a scene. It looks up the scene value by list index, saves it through a shared
 * preferences editor, logs it, shows its display text in both the scene label and the value label,
 * restarts the scene panel's auto-hide timer, and restarts the camera so the new scene takes
 * effect.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.ui.picker.ScenePicker;
import com.syvinor.studio.icamera.main.util.EventLogger;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$63
    implements ScenePicker.SceneSelectListener
{

    @Override
    public final void onSceneSelected(int i)
    {
        // The index must be within sceneValues, otherwise get throws.
        String s = activity.sceneValues.get(i);
        editor.putString("preference_scene", s);
        // The editor is supplied by the activity and kept between calls, so each selection applies
        // only its own key.
        editor.apply();
        EventLogger.logEvent(activity, "pro_click_scn_para", s);
        String s1 = ShareGate.getDisplayText(s);
        activity.sceneLabel.setText(s1);
        activity.valueLabel.setText(s1);
        activity.restartAutoHide(activity.new SceneAutoHide((byte)0));
        // The renderer and its camera manager must already exist, since neither is checked for
        // null here.
        activity.cameraController.cameraManager.restartCamera();
    }

    iCameraMainActivity$63(iCameraMainActivity icameramainactivity, android.content.SharedPreferences.Editor editor1)
    {
        activity = icameramainactivity;
        editor = editor1;
    }

    final iCameraMainActivity activity;
    final android.content.SharedPreferences.Editor editor;
}
