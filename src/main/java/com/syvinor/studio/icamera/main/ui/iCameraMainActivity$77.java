/*
 * Toggles the ISO control of the pro panel: tapping the selected ISO button deselects it and hides
 * the value text and bottom panel, while tapping it otherwise highlights it, shows the saved ISO
 * setting, deselects the other controls and installs an IsoController.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$77 implements View.OnClickListener {
    final iCameraMainActivity activity;
    final SharedPreferences preferences;

    iCameraMainActivity$77(iCameraMainActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    /**
     * 点击ISO按钮时执行方法
     * @param view
     */
    @Override
    public final void onClick(View view) {
        // 如果是选择中状态
        if (this.activity.isoButton.isSelected()) {
            // INVISIBLE, so both views keep their layout space while
            // hidden.
            this.activity.closeIsoPanel();
            this.activity.valueLabel.setVisibility(View.INVISIBLE);
            this.activity.bottomPanel.setVisibility(View.INVISIBLE);
        } else {
            // 点击ISO后触发自定义事件
            MobclickAgent.onEvent(activity, "pro_click_iso");
            // 设置ISO按钮状态选中
            this.activity.isoButton.setSelected(true);
            // 设置ISO图标为选中状态
            this.activity.isoIcon.setImageResource(R.drawable.ic_iso_slt);
            // 设置pro预览面板隐藏
            this.activity.proPanel.setVisibility(View.GONE);
            // 设置ISO面板显示
            this.activity.isoPanel.setVisibility(View.VISIBLE);
            // 设置钭面板显示
            this.activity.bottomPanel.setVisibility(View.VISIBLE);
            // 设置ISO标签字体颜色为蓝色
            this.activity.isoLabel.setTextColor(this.activity.getResources().getColor(R.color.primary_color_blue));
            // 设置浮动文本隐藏
            this.activity.valueLabel.setVisibility(View.INVISIBLE);

            // The value is read from preferences on every selecting tap, so a setting changed
            // elsewhere shows up the next time the panel opens.
            String iSObuttonText = this.preferences.getString("preference_iso", "auto"); // iso默认值为auto

            this.activity.valueLabel.setText(ShareGate.getDisplayText(iSObuttonText)); // 设置浮动text文本为iso
            // Deselecting the other five controls keeps a single pro control selected at a time.
            this.activity.closeWhiteBalancePanel();
            this.activity.closeScenePanel();
            this.activity.closeColorPanel();
            this.activity.closeExposurePanel();
            this.activity.closeFocusPanel();
            // A new IsoController is created on each selecting tap; the deselecting path leaves
            // the controller as it is.
            this.activity.setProController(this.activity.new IsoController());
        }

    }
}
