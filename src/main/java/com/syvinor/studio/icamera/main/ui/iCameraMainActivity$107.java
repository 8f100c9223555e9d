/*
 * Swipe and hold listener for the camera preview. Vertical swipes switch camera modes through
 * switchMode(1) and switchMode(2), but not while pinch scaling or in video mode, and only when the
 * camera is ready. Horizontal swipes and holds step the mode slider. They never go left beyond
 * indicator mode 5 or right below mode 0, and they do nothing while the activity is busy.
 */
package com.syvinor.studio.icamera.main.ui;

import android.util.Log;

import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.umeng.analytics.MobclickAgent;

// SwipeListener

final class iCameraMainActivity$107 implements CameraController.SwipeListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$107(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onSwipeUp()
	{
		// Popups and timers are cleared even when the swipe is then ignored because of scaling or
		// video mode.
		mainActivity.dismissPopups();
		mainActivity.cancelTimers();
		if (CameraController.isScaling || mainActivity.videoMode)
			return;
		// Exceptions from the mode switch are logged; a failed switch leaves the current mode.
		try
		{
			if(mainActivity.isCameraReady)
				mainActivity.switchMode(1);
		}
		catch (Exception e)
		{
			Log.e("iCameraMainActivity", "switchMode failed", e);
		}
		
	}

	@Override
	public void onSwipeDown()
	{
		mainActivity.dismissPopups();
		mainActivity.cancelTimers();
		if (CameraController.isScaling || mainActivity.videoMode)
			return;
		try
		{
			if(mainActivity.isCameraReady)
				mainActivity.switchMode(2);
		}
		catch (Exception e)
		{
			Log.e("iCameraMainActivity", "switchMode failed", e);
		}
	}

	@Override
	public void onLeftSwipe()
	{
		int mode = CameraModeIndicator.getMode();
		// At mode 5 a left swipe does nothing, since the check requires mode < 5. Right swipes
		// mirror this with mode > 0.
		if (mode < 5 && !mainActivity.isBusy)
		{
			// A swipe sets isSwipeHold to true and passes false to setFastLeft. A hold does the
			// opposite, which lets updateModeViews and the slider tell the two gestures apart.
			mainActivity.isSwipeHold = true;
			mainActivity.updateModeViews();
			mainActivity.modeSlider.setFastLeft(false);
			MobclickAgent.onEvent(mainActivity, "page_fast_switch ");
		}
	}

	@Override
	public void onRightSwipe()
	{
		int mode = CameraModeIndicator.getMode();
		if (mode > 0 && !mainActivity.isBusy)
		{
			mainActivity.isSwipeHold = true;
			mainActivity.updateModeViews();
			mainActivity.modeSlider.setFastRight(false);
			MobclickAgent.onEvent(mainActivity, "page_fast_switch ");
		}
	}

	@Override
	public void onLeftHold()
	{
		int mode = CameraModeIndicator.getMode();
		if (mode < 5 && !mainActivity.isBusy)
		{
			mainActivity.isSwipeHold = false;
			mainActivity.updateModeViews();
			mainActivity.modeSlider.setFastLeft(true);
		}
	}

	@Override
	public void onRightHold()
	{
		int mode = CameraModeIndicator.getMode();
		if (mode > 0 && !mainActivity.isBusy)
		{
			mainActivity.isSwipeHold = false;
			mainActivity.updateModeViews();
			mainActivity.modeSlider.setFastRight(true);
		}
	}
}
