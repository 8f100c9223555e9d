/*
 * Click handler for the front-camera flash button. After clearing popups and timers, it ignores
 * fast repeat clicks, clicks made before the camera is ready and clicks during a capture. It
 * cycles frontFlashMode from front_flash_off to front_flash_on, then to front_led_on, then back to
 * front_flash_off. Each step updates the icon, saves the new mode under preference_front_flash and
 * sets the shared iCameraApplication.frontFlashEnabled flag. The flag is true only in
 * front_flash_on.
 */
package com.syvinor.studio.icamera.main.ui;

import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ClickUtil;
import com.umeng.analytics.MobclickAgent;

// OnClickListener

final class iCameraMainActivity$109 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$109(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		mainActivity.dismissPopups();
		mainActivity.cancelTimers();
		if (ClickUtil.isFastClick(iCameraApplication.appContext))
			return;
		if (!iCameraMainActivity.isCameraReady)
			return;
		if (mainActivity.isCapturing())
			return;
		// Unlike the guards above, a busy state only hides the overlay, and the mode still
		// advances.
		if (mainActivity.isBusy)
			mainActivity.hideOverlay();
		// A mode string matching none of the three values leaves every state unchanged.
		if (mainActivity.frontFlashMode.equals("front_flash_off"))
		{
			iCameraApplication.frontFlashEnabled = true;
			mainActivity.frontFlashMode = "front_flash_on";
			mainActivity.frontFlashButton.setImageResource(R.drawable.ic_flash_on);
			PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("preference_front_flash", "front_flash_on").apply();
			MobclickAgent.onEvent(mainActivity, "main_click_frontflash");
		} else
		if (mainActivity.frontFlashMode.equals("front_flash_on"))
		{
			iCameraApplication.frontFlashEnabled = false;
			// Moving to LED mode calls turnOffFrontLed before the new mode is recorded. Leaving
			// LED mode calls clearFrontLed.
			mainActivity.turnOffFrontLed();
			mainActivity.frontFlashMode = "front_led_on";
			mainActivity.frontFlashButton.setImageResource(R.drawable.ic_led_on);
			PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("preference_front_flash", "front_led_on").apply();
		} else
		if (mainActivity.frontFlashMode.equals("front_led_on"))
		{
			iCameraApplication.frontFlashEnabled = false;
			mainActivity.clearFrontLed();
			mainActivity.frontFlashMode = "front_flash_off";
			mainActivity.frontFlashButton.setImageResource(R.drawable.ic_flash_off);
			PreferenceManager.getDefaultSharedPreferences(mainActivity).edit().putString("preference_front_flash", "front_flash_off").apply();
		}
	}
}
