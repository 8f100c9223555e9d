/*
 * Click handler for the switch-camera button. It first dismisses popups and cancels timers, then
 * drops repeated fast clicks. In video mode with indicator mode 1 it only stops recording.
 * Otherwise it resets the button icon and, if the camera is ready, calls switchMode(0), logging
 * any exception it throws.
 */
package com.syvinor.studio.icamera.main.ui;

import android.util.Log;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.util.ClickUtil;

// OnClickListener

final class iCameraMainActivity$105 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$105(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		mainActivity.dismissPopups();
		mainActivity.cancelTimers();
		// Debounce keyed on the switch_camera view id. A click that comes too soon after the
		// previous one is ignored after popups and timers have already been cleared.
		if (ClickUtil.isFastClick(R.id.switch_camera))
			return;
		if (mainActivity.videoMode && CameraModeIndicator.getMode() == 1)
		{
			mainActivity.stopVideoRecording();
			return;
		}
		mainActivity.cameraSwitchButton.setImageResource(R.drawable.switch_camera_icon);
		try
		{
			if(mainActivity.isCameraReady)
				mainActivity.switchMode(0);
		}
		catch (Exception e)
		{
			Log.e("iCameraMainActivity", "switchMode failed", e);
		}
	}
}
