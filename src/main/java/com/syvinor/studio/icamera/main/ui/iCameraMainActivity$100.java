/*
 * Touch listener that switches a TextView between a pressed look and a normal look by changing its
 * text color and background drawable. Every path returns false, so the touch is never consumed and
 * the view's own click handling still runs.
 */
package com.syvinor.studio.icamera.main.ui;

import android.graphics.Color;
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

		// ACTION_DOWN and ACTION_MOVE give white text on the pressed
		// background. ACTION_UP restores the normal look, and any other action changes
		// nothing.
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.permission_btn_pressed_bg);
			return false;

		case MotionEvent.ACTION_UP:
			button.setTextColor(0xffbd3f9e);
			button.setBackgroundResource(R.drawable.permission_btn_normal_bg);
			break;
		}
		return false;
	}
}
