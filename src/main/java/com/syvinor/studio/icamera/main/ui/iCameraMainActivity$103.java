/*
 * Click handler that cycles collageMode through the sequence 0 → 1 → 2 → 3 → 0. At each step it
 * logs the analytics event for the new mode and sets the matching icon. It then resets the collage
 * controller and passes its collage flag to the camera controller.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.umeng.analytics.MobclickAgent;

// OnClickListener

final class iCameraMainActivity$103 implements View.OnClickListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$103(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// For example, collageMode 2 becomes 3 with the 2s icon, and 3 wraps to 0 with the manual
		// icon. A value outside 0..3 matches no branch and keeps its value, but the reset below
		// still runs.
		if (mainActivity.collageMode == 2)
		{
			MobclickAgent.onEvent(mainActivity, "collage_click_2s");
			mainActivity.collageMode = 3;
			mainActivity.collageButton.setImageResource(R.drawable.ic_auto_collage_2s);
		} else
		if (mainActivity.collageMode == 3)
		{
			MobclickAgent.onEvent(mainActivity, "collage_click_manual");
			mainActivity.collageMode = 0;
			mainActivity.collageButton.setImageResource(R.drawable.ic_auto_collage_manual);
		} else
		if (mainActivity.collageMode == 0)
		{
			MobclickAgent.onEvent(mainActivity, "collage_click_125ms");
			mainActivity.collageMode = 1;
			mainActivity.collageButton.setImageResource(R.drawable.ic_auto_collage_125ms);
		} else
		if (mainActivity.collageMode == 1)
		{
			MobclickAgent.onEvent(mainActivity, "collage_click_500ms");
			mainActivity.collageMode = 2;
			mainActivity.collageButton.setImageResource(R.drawable.ic_auto_collage_500ms);
		}
		// The reset always happens after the mode change, and the camera controller then receives
		// the controller's current collageFlag.
		CollageController collagecontroller = mainActivity.collageController;
		collagecontroller.reset();
		collagecontroller.cameraController.setCollageFlag(collagecontroller.collageFlag);
	}
}
