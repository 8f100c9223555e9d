/*
 * Toggles the focus control of the pro panel: a tap on the selected focus button deselects it and
 * hides the value text and bottom panel. Otherwise it highlights the button, shows the focus panel
 * and the current focus mode, deselects the other controls and installs a FocusController.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$80 implements View.OnClickListener {
    final iCameraMainActivity activity;
    final SharedPreferences preferences;

    iCameraMainActivity$80(iCameraMainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * 点击FOCUS按钮后触发
     * @param v
     */
    @Override
    public final void onClick(View v) {
        String focusValue;
        // 判断对焦按钮是否是选中状态
        if (this.activity.focusButton.isSelected()) {
            this.activity.closeFocusPanel();
            this.activity.valueLabel.setVisibility(View.INVISIBLE);
            this.activity.bottomPanel.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(this.activity, "pro_click_focus");
            this.activity.focusButton.setSelected(true);
            this.activity.focusIcon.setImageResource(R.drawable.ic_focus_slt);
            this.activity.proPanel.setVisibility(View.GONE);
            this.activity.focusPanel.setVisibility(View.VISIBLE);
            this.activity.bottomPanel.setVisibility(View.VISIBLE);
            this.activity.focusLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            this.activity.valueLabel.setVisibility(View.INVISIBLE);
            // 获取当前的对焦模式
            focusValue = this.preferences.getString("preference_focus_mode", "focus_mode_auto");
            // Stored modes are expected to begin with the 11-character "focus_mode_", so the
            // default "focus_mode_auto" becomes "auto"; a value shorter than 11 characters would
            // make substring throw.
            focusValue = focusValue.substring(11, focusValue.length()); // 截取对焦模式字符串
            this.activity.valueLabel.setText(ShareGate.getDisplayText(focusValue)); // 设置TextView为当前对焦模式
            this.activity.closeIsoPanel();
            this.activity.closeWhiteBalancePanel();
            this.activity.closeScenePanel();
            this.activity.closeColorPanel();
            this.activity.closeExposurePanel();
            // closeFocusPanel is not among these calls because focus is the control being selected.
            this.activity.setProController(this.activity.new FocusController());
        }
    }
}
