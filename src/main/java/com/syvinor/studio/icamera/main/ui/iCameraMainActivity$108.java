/*
 * Click handler for the flash button. It clears popups and timers and does nothing on a
 * permission-check hit or while the static isCameraReady is false. It then changes the flash mode
 * in one of three ways. While recording, it toggles off and torch. In food mode, it toggles off
 * and torch and saves the torch choice. Otherwise it cycles through off, auto, on and torch,
 * skipping an unsupported next mode, and saves the result.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// OnClickListener

final class iCameraMainActivity$108 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$108(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		mainActivity.dismissPopups();
		mainActivity.cancelTimers();
		if(PermissionUtil.checkPermission(mainActivity.gateContext))
			return;
		if (!iCameraMainActivity.isCameraReady)
			return;
		// The camera manager is read once and used without a null check in all three branches.
		FaceResult cameramanager = mainActivity.cameraController.cameraManager;
		if (mainActivity.isRecording)
		{
			// Any flash mode other than flash_off switches to flash_off, so a stored auto or on
			// mode becomes off here.
			if (mainActivity.flashMode.equals("flash_off"))
			{
				mainActivity.flashMode = "flash_torch";
				cameramanager.setFlashMode("flash_torch");
				mainActivity.flashButton.setImageResource(R.drawable.ic_flash_on);
			} else
			{
				mainActivity.flashMode = "flash_off";
				cameramanager.setFlashMode("flash_off");
				mainActivity.flashButton.setImageResource(R.drawable.ic_flash_off);
			}
		} else
		if (mainActivity.isFoodMode)
		{
			// The torch state is kept under its own food-mode key, separate from preference_flash.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
			if (mainActivity.flashMode.equals("flash_off"))
			{
				mainActivity.flashMode = "flash_torch";
				cameramanager.setFlashMode("flash_torch");
				mainActivity.flashButton.setImageResource(R.drawable.ic_food_flash_torch);
				editor.putBoolean("preference_open_torch_in_food", true);
			} else
			{
				mainActivity.flashMode = "flash_off";
				cameramanager.setFlashMode("flash_off");
				mainActivity.flashButton.setImageResource(R.drawable.ic_food_flash_off);
				editor.putBoolean("preference_open_torch_in_food", false);
			}
			editor.apply();
		} else
		{
			List flashModes = new ArrayList();
			flashModes.add("flash_off");
			flashModes.add("flash_auto");
			flashModes.add("flash_on");
			flashModes.add("flash_torch");
			// Example: flash_on has index 2, so the next mode is flash_torch. flash_torch is last
			// and wraps to flash_off. An unrecognized mode gives index -1, which selects index 0,
			// flash_off.
			int indexOf = flashModes.indexOf(mainActivity.flashMode);
			
			String s;
			if (indexOf != flashModes.size() - 1)
				s = (String)flashModes.get(indexOf + 1);
			else
				s = (String)flashModes.get(0);
			
			int step = 1;
			while (!mainActivity.cameraController.supportsFlashMode(s) && step < flashModes.size())
			{
				step++;
				s = (String)flashModes.get((indexOf + step) % flashModes.size());
			}
			
			// Unsupported modes are skipped in cycle order. If no mode is supported, flashMode
			// stays as it was.
			if (mainActivity.cameraController.supportsFlashMode(s))
			{
				// The event name is built from the mode, for example main_click_flash_auto.
				MobclickAgent.onEvent(mainActivity, "main_click_".concat(String.valueOf(s)));
				cameramanager.setFlashMode(s);
				// The icon comes from the static flash-icon map, which must hold an entry for
				// every supported mode or the unboxing throws.
				Map flashicons = iCameraMainActivity.getFlashIcons();
				mainActivity.flashButton.setImageResource(((Integer)flashicons.get(s)).intValue());
				mainActivity.flashMode = s;
			}
			// The preference is written even when the mode did not change.
			SharedPreferences.Editor flashEditor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
			flashEditor.putString("preference_flash", mainActivity.flashMode).apply();
		}		
	}
}
