/*
 * Debounced share button: it logs gallery_click_share_para with instagram, then calls shareTo with
 * com.instagram.android when instagramInstalled is set. Otherwise it shows a not-installed toast.
 */
package com.briravo.image.singleselector;

import android.view.View;

import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$7
        implements android.view.View.OnClickListener
{

    iCameraShowProductImageActivity$7(iCameraShowProductImageActivity outer){
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            MobclickAgent.onEvent(activity, "gallery_click_share_para", "instagram");
            if(activity.instagramInstalled)
            {
                activity.shareTo("com.instagram.android");
            } else
            {
                try
                {
                    // An exception from the toast is ignored, so the click time is still stamped.
                    ToastUtil.makeText(activity, "You have not installed this app").show();
                }
                catch(Exception exception) { }
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;
}
