/*
 * Click handler for the white-balance button. A click on the already-selected button clears white
 * balance. Otherwise it logs an event, closes any other open panel, marks the button selected with
 * its selected icon, and reveals the color-temperature seek bar.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.module.ColorTemperatureSeekBar;
import com.syvinor.studio.icamera.main.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

// OnClickListener

final class iCameraMainActivity$102 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;
	
	iCameraMainActivity$102(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		if(PermissionUtil.checkPermission(iCameraApplication.appContext))
			return;
		// The selected state doubles as the toggle: a second click clears white balance and
		// returns before any panel logic runs.
		if (mainActivity.whiteBalanceButton.isSelected())
		{
			mainActivity.clearWhiteBalance();
			return;
		}
		MobclickAgent.onEvent(mainActivity, "food_click_wb");
		iCameraMainActivity activity = mainActivity;
		// Other panels are closed first so the color-temperature bar is the only panel showing.
		if (activity.hasOtherPanel())
			activity.closeOtherPanels();
        activity.whiteBalanceButton.setSelected(true);
        activity.whiteBalanceButton.setImageResource(R.drawable.selector_color_temperature_slt);
        ((ColorTemperatureSeekBar)activity.findViewById(R.id.sb_color_temperature)).setVisibility(View.VISIBLE);
	}
}
