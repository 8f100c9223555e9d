/*
 * Touch listener that switches a TextView between a pressed look and a normal look by changing its
 * text color and background drawable. Every path returns false, so the touch is never consumed and
 * the view's own click handling still runs.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$100
	implements View.OnTouchListener
{

	iCameraMainActivity$100(iCameraMainActivity activity, TextView textview)
	{
		mainActivity = activity;
		button = textview;
	}

	final iCameraMainActivity mainActivity;
	final TextView button;

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
		default:
			return false;

		// ACTION_DOWN (0) and ACTION_MOVE (2) give white text (-1 is 0xffffffff) on the pressed
		// background. ACTION_UP (1) restores the normal look, and any other action changes
		// nothing.
		case 0: // '\0'
		case 2: // '\002'
			button.setTextColor(-1);
			button.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
			return false;

		case 1: // '\001'
			button.setTextColor(0xffbd3f9e);
			button.setBackgroundResource(R.drawable.permission_btn_normal_bg);
			break;
		}
		return false;
	}
}
