/*
 * Handles taps on a share button. Inside the 500 ms debounce window a tap does nothing; otherwise
 * it logs an analytics event and either shares to one fixed package or shows a not-installed
 * toast.
 */
package com.briravo.image.singleselector;

import android.view.View;

import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$10 implements View.OnClickListener {
    final iCameraShowProductImageActivity activity;

    iCameraShowProductImageActivity$10(iCameraShowProductImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // lastClickTime is the same field the other share and panel listeners read and write, so a
        // tap here also blocks them for 500 ms.
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            MobclickAgent.onEvent(activity, "gallery_click_share_para", "linkedin");
            if (activity.hasLinkedIn) {
                activity.shareTo("com.linkedin.android");
            } else {
                try {
                    ToastUtil.makeText(activity, "You have not installed this app").show();
                } catch (Exception e) {
                }
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
