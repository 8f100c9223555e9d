/*
 * Routes a tap on a main-menu item, identified by its index, to the matching activity action.
 * Index 0 is handled here: it closes any open panel and the menu, logs an analytics event, and
 * opens the settings screen. Indexes 1 to 11 each call one static accessor on the activity, and 6
 * and 7 also log an event. Any other index does nothing.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Intent;

import com.google.android.material.R;
import com.syvinor.studio.icamera.main.ui.picker.MenuPicker;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$35
    implements MenuPicker.MenuItemListener
{

    @Override
    public final void onMenuItemSelected(int i)
    {
        switch(i)
        {
        case 0:
            // The panel and the menu are closed and the event is logged even when the screen lock
            // then stops the settings screen from opening.
            if(activity.isPanelOpen())
                activity.closePanel();
            activity.closeMenu();
            MobclickAgent.onEvent(activity, "main_click_setting");
            if(!ScreenUtil.isLocked(activity.screenLock))
            {
                    Intent intent = new Intent(activity, com.syvinor.studio.icamera.main.ui.iCameraSettingsActivity.class);
                    // The settings screen receives the current camera facing and collage mode as
                    // extras.
                    intent.putExtra("isCameraFacingFront", activity.glRender.frontCamera);
                    intent.putExtra("isCollageMode", activity.isCollageMode);
                    // CLEAR_TOP, so an existing settings instance
                    // above the main screen is reused instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // The Material snackbar slide-in is used as the enter animation, and 0 means
                    // no exit animation.
                    activity.overridePendingTransition(R.anim.design_snackbar_in, 0);
            }
            return;
        case 1:
            iCameraMainActivity.toggleHdr(activity);
            return;
        case 2:
            iCameraMainActivity.toggleLivePhoto(activity);
            return;
        case 3:
            iCameraMainActivity.toggleTouchSetting(activity);
            return;
        case 4:
            iCameraMainActivity.toggleGrid(activity);
            return;
        case 5:
            iCameraMainActivity.toggleLevel(activity);
            return;
        case 6:
            iCameraMainActivity.cycleBlurSetting(activity);
            MobclickAgent.onEvent(activity, "main_click_blur");
            return;
        case 7:
            iCameraMainActivity.toggleFrontMirror(activity);
            MobclickAgent.onEvent(activity, "main_click_reduction");
            return;
        case 8:
            iCameraMainActivity.toggleCollage(activity);
            return;
        case 9:
            iCameraMainActivity.toggleVignette(activity);
            return;
        case 10:
            iCameraMainActivity.clickTimerButton(activity);
            return;
        case 11:
            iCameraMainActivity.toggleNightModeSetting(activity);
            return;
        default:
            return;
        }
    }

    iCameraMainActivity$35(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
