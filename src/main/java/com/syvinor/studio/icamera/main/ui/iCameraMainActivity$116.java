/*
 * Shutter tap handler: outside video mode it logs a Umeng event (selfie or regular), then ignores
 * rapid repeat taps, vibrates for 2 ms and calls takePhoto.
 */
package com.syvinor.studio.icamera.main.ui;


import com.blankj.utilcode.util.VibrateUtils;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.module.TakePhotoButton;
import com.syvinor.studio.icamera.main.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$116
implements TakePhotoButton.ShutterListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$116(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShutterClick() {
        this.activity.dismissSheets();
        this.activity.clearHints();
        if (!this.activity.videoMode) {
            if (this.activity.glRender != null) {
                if (this.activity.glRender.frontCamera) {
                    MobclickAgent.onEvent(this.activity, "main_click_selfieshutter");
                } else {
                    MobclickAgent.onEvent(this.activity, "main_click_shutter");
                }
            } else {
                // With no currentCamera the regular shutter event is logged, as for the rear
                // camera.
                MobclickAgent.onEvent(this.activity, "main_click_shutter");
            }
        }
        // The event is logged before this check, so a rejected repeat tap is still counted.
        if (ClickUtil.isFastDoubleClick(R.id.tpb)) {
            return;
        }
        VibrateUtils.vibrate(2);
        this.activity.takePhoto();
    }
}
