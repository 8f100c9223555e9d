/*
 * Resets the camera screen's transient UI and then rebuilds the settings panel from saved
 * preferences and the camera's reported capabilities, working directly on the activity's fields.
 * It first hides the hint, overlay, focus, exposure-lock, recording and grid views. It then writes
 * the stored scene, white balance, color, ISO and focus values into their labels. Next it fills
 * the color, white balance, scene, antibanding and focus option lists from the controller's
 * supported values, but only while each list is still empty, so running it again adds no
 * duplicates. It ends by selecting tab 0 and setting isReady.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ShareGate;

import java.util.List;

final class ApplyPreferencesTask implements Runnable {
    /**
     * Activity whose views and state run() changes; because it touches views, the platform
     * requires it to run on the UI thread.
     */
    final iCameraMainActivity activity;

    ApplyPreferencesTask(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void run() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        activity.resetUiState();
        activity.previewHintView.setVisibility(View.GONE);
        activity.hideOverlay();
        activity.focusIndicator.setVisibility(View.INVISIBLE);
        activity.aeLockView.setVisibility(View.INVISIBLE);
        activity.recordIndicator.setVisibility(View.GONE);
        activity.gridView.setVisibility(View.INVISIBLE);
        // With the front camera active, an open flash menu is closed, and the flash button stops
        // taking clicks and gets a different icon.
        if (activity.glRender != null && activity.glRender.frontCamera) {
            if (activity.flashButton.isSelected()) {
                activity.closeFlashMenu();
            }
            activity.flashButton.setClickable(false);
            activity.flashButton.setImageResource(R.drawable.ic_flash_useless);
        }
        // These defaults apply when a key was never stored, so a fresh install shows the "auto"
        // scene and the "focus_mode_auto" focus mode.
        String scenePref = prefs.getString("preference_scene", "auto");
        String whitePref = prefs.getString("preference_white_balance", "auto");
        String colorPref = prefs.getString("preference_color", "none");
        String isoPref = prefs.getString("preference_iso", "auto");
        // The focus value is stored with the 11-character "focus_mode_" prefix, which is cut off
        // before the label lookup, so "focus_mode_auto" is looked up as "auto"; every stored value
        // is expected to carry that prefix.
        String focusPref = prefs.getString("preference_focus_mode", "focus_mode_auto");
        activity.sceneValueLabel.setText(ShareGate.getDisplayText(scenePref));
        activity.whiteBalanceValueLabel.setText(ShareGate.getDisplayText(whitePref));
        // Only the label changes here: a stored color of "none" is shown under the "standard"
        // label.
        if (colorPref.equals("none")) {
            colorPref = "standard";
        }
        activity.colorValueLabel.setText(ShareGate.getDisplayText(colorPref));
        activity.isoValueLabel.setText(ShareGate.getDisplayText(isoPref));
        // The exposure label is always reset to "0" and is not read from preferences.
        activity.exposureValueLabel.setText("0");
        // strip the "focus_mode_" prefix
        activity.focusModeValueLabel.setText(ShareGate.getDisplayText(focusPref.substring(11, focusPref.length())));
        List<String> list1;
        // A null color list hides the color row, and so does any exception thrown while reading
        // it.
        try {
            if (activity.cameraController != null) {
                list1 = activity.cameraController.colorEffectModes;
                if (list1 != null) {
                    // The list is filled only while empty and the adapter is notified once after
                    // all additions, so repeated runs keep it unchanged.
                    if (activity.colorOptions.size() == 0) {
                        for (String color : list1) {
                            activity.colorOptions.add(color);
                        }
                        activity.colorAdapter.adapter.notifyChanged();
                    }
                } else {
                    activity.colorLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            activity.colorLayout.setVisibility(View.GONE);
        }
        list1 = activity.cameraController.whiteBalanceModes;
        if (list1 != null) {
            if (activity.whiteBalanceOptions.size() == 0) {
                for (String whiteBalance : list1) {
                    // Unlike colors, a white balance value is kept only if the holder's optionMap
                    // has an entry for it; for example, supported values [auto, x] with only
                    // "auto" in the map give a one-item list.
                    if (activity.whiteBalanceHolder.optionMap.containsKey(whiteBalance)) {
                        activity.whiteBalanceOptions.add(whiteBalance);
                    }
                }
                activity.whiteBalanceHolder.adapter.notifyChanged();
            }
        } else {
            activity.whiteBalanceLayout.setVisibility(View.GONE);
        }
        list1 = activity.cameraController.sceneModes;
        if (list1 != null) {
            if (activity.sceneOptions.size() == 0) {
                for (String scene : list1) {
                    if (activity.sceneHolder.optionMap.containsKey(scene)) {
                        activity.sceneOptions.add(scene);
                    }
                }
                activity.sceneHolder.adapter.notifyChanged();
            }
        } else {
            activity.sceneLayout.setVisibility(View.GONE);
        }
        // Antibanding follows the same filter-then-notify pattern, and a null list hides its row.
        list1 = activity.cameraController.colorEffectModes;
        if (list1 != null) {
            if (activity.antibandingOptions.size() == 0) {
                for (String antiBanding : list1) {
                    if (activity.antibandingHolder.optionMap.containsKey(antiBanding)) {
                        activity.antibandingOptions.add(antiBanding);
                    }
                }
                activity.antibandingHolder.adapter.notifyChanged();
            }
        } else {
            activity.antibandingLayout.setVisibility(View.GONE);
        }
        // The flash row is shown only for the back camera; when cameraState is null its visibility
        // is left as it was.
        if (activity.glRender != null) {
            if (activity.glRender.frontCamera) {
                activity.flashLayout.setVisibility(View.GONE);
            } else {
                activity.flashLayout.setVisibility(View.VISIBLE);
            }
        }
        activity.updateSettingOptions();
        list1 = activity.cameraController.focusModes;
        // Unlike the other lists, a null focus list hides no row.
        if (list1 != null && activity.focusOptions.size() == 0) {
            for (String focus : list1) {
                if (activity.focusHolder.optionMap.containsKey(focus)) {
                    activity.focusOptions.add(focus);
                }
            }
            activity.focusHolder.adapter.notifyChanged();
        }
        activity.setCurrentTab(0);
        // isReady is set only after every label and option list has been filled.
        activity.isReady = true;
        if (activity.isVideoMode()) {
            activity.uiLayoutController.applyLayout();
        }
    }
}
