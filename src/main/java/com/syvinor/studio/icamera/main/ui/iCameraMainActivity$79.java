/*
 * Toggles the exposure control of the pro panel: a tap on the selected exposure button deselects
 * it and hides the value text and bottom panel. Otherwise it highlights the button, shows the
 * exposure seek bar and info, sets the value text from the seek bar and installs an
 * ExposureController. Either way the control strip may scroll, and setRecognition runs.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$79 implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$79(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String displayText;
        // 如果当前的exposureButton标签设置为selected
        if (this.activity.exposureButton.isSelected()) {
            this.activity.closeExposurePanel();
            this.activity.valueLabel.setVisibility(View.INVISIBLE);
            this.activity.bottomPanel.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(this.activity, "pro_click_exposure");
            this.activity.exposureButton.setSelected(true);
            this.activity.exposureIcon.setImageResource(R.drawable.ic_exposure_btn_slt);
            this.activity.proPanel.setVisibility(View.GONE);
            this.activity.exposureSeekBar.setVisibility(View.VISIBLE);
            this.activity.bottomPanel.setVisibility(View.VISIBLE);
            this.activity.exposureInfo.setVisibility(View.VISIBLE);
            this.activity.exposureLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            this.activity.valueLabel.setVisibility(View.INVISIBLE);
            String progressText = String.valueOf(this.activity.exposureSeekBar.getProgressFloat());
            // String.valueOf gives "0.0" for a zero progress, which is shown as "0"; any other
            // value, such as 1.5, keeps its float text.
            if (progressText.equals("0.0")) {
                displayText = "0";
            } else {
                displayText = progressText;
            }
            this.activity.valueLabel.setText(displayText);
            this.activity.closeIsoPanel();
            this.activity.closeWhiteBalancePanel();
            this.activity.closeScenePanel();
            this.activity.closeColorPanel();
            this.activity.closeFocusPanel();
            this.activity.setProController(this.activity.new ExposureController());
        }

        // smoothScrollBy is relative, so each tap, whether it selects or deselects, moves the
        // strip one button width further right unless noScroll is set.
        if (!this.activity.noScroll) {
            this.activity.horizontalScroll.smoothScrollBy(this.activity.exposureButton.getWidth(), 0);
        }
        this.activity.setRecognition();

    }
}
