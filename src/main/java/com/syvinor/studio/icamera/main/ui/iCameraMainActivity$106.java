/*
 * Tap and touch-end listener for the camera preview. Both paths can slide the bottom panel down by
 * its own height, hide every menu and label, and show the preview overlay when the slide ends.
 * isPanelAnimating blocks a second slide from starting. Touch-end first works through a priority
 * chain of dismissals, then either handles a touch on the stored focus rectangle or runs
 * tap-to-focus. Tap-to-focus maps the touch into camera coordinates and sends a 100x100 focus area
 * to the camera manager while holding its lock.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.util.ShareGate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

// TapListener
final class iCameraMainActivity$106 implements CameraController.TapListener
{
	final iCameraMainActivity mainActivity;

	iCameraMainActivity$106(iCameraMainActivity activity)
	{
		mainActivity = activity;
	}

	@Override
	public void onTap()
	{
		// Any missing view, or a slide already under way, skips the whole collapse, so the panel
		// is never translated twice.
		if (mainActivity.bottomPanel == null || mainActivity.bottomBar == null || mainActivity.previewOverlay == null || mainActivity.isPanelAnimating) 
		{
			return;
		}
		// The panel moves down by exactly its own height, which places it fully below its starting
		// position.
		float distance = mainActivity.bottomPanel.getHeight();
		ObjectAnimator extraTopAnimator = ObjectAnimator.ofFloat(mainActivity.bottomPanel, "translationY", new float[] { 0, distance });
    	extraTopAnimator.setDuration(300L);
    	extraTopAnimator.start();
    	extraTopAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) 
            {
                super.onAnimationEnd(animator);
                mainActivity.previewOverlay.setVisibility(View.VISIBLE);
            }
        });    	
		mainActivity.hideLeftMenu();
		mainActivity.hideRightMenu();
		mainActivity.hideTopMenu();
		mainActivity.hideBottomMenu();
		mainActivity.hideExtraMenu();
		mainActivity.hideAllMenus();
		mainActivity.shutterLabel.setVisibility(View.INVISIBLE);
		mainActivity.zoomLabel.setVisibility(View.INVISIBLE);
		// The flag is set before the bar animation starts, and no code here ever clears it, so
		// later taps return at the guard above.
		mainActivity.isPanelAnimating = true;
		mainActivity.bottomBar.animate().translationYBy(distance).alpha(1.0F).setDuration(100).start();		
	}

	@Override
	public void onTouchEnd(MotionEvent motionevent)
	{
		// When ShareGate.isShareDisabled returns true, the touch is ignored before popups or timers are
		// touched.
		if (ShareGate.isShareDisabled(mainActivity.gateContext))
			return;
		mainActivity.dismissPopups();
		mainActivity.cancelTimers();
		// Only the first matching condition runs: a visible zoom popup is hidden, then a selected
		// lock button closes the panel, then a busy state hides the overlay, then the touch_on
		// setting toggles touch focus. Focusing happens only when none of these apply.
		if (mainActivity.zoomPopup != null && mainActivity.zoomPopup.getVisibility() == View.VISIBLE)
		{
			mainActivity.zoomPopup.setVisibility(View.GONE);
		} else
		if (mainActivity.lockButton.isSelected())
		{
			mainActivity.closePanel();
		} else
		if (mainActivity.isBusy)
		{
			mainActivity.hideOverlay();
		} else
		if (mainActivity.settingStates.get(3).equals("touch_on"))
		{
			mainActivity.toggleTouchFocus();
		} else
		{
			float x = motionevent.getX();
			float y = motionevent.getY();
			// focusRect is refilled from the static bounds on every touch, so whatever last wrote
			// those statics decides which area counts as a hit.
			mainActivity.focusRect.set(iCameraMainActivity.focusRectLeft, iCameraMainActivity.focusRectTop, iCameraMainActivity.focusRectRight, iCameraMainActivity.focusRectBottom);
			// A touch inside the rectangle is consumed here. When not recording, it shoots as the
			// shutter does and zeroes the static bounds, which collapses the rectangle for later
			// touches.
			if (mainActivity.focusRect.contains(x, y))
			{
				if (!mainActivity.isRecording)
				{
					mainActivity.takePhoto();
					iCameraMainActivity.focusRectLeft = 0.0F;
		            iCameraMainActivity.focusRectTop = 0.0F;
		            iCameraMainActivity.focusRectRight = 0.0F;
		            iCameraMainActivity.focusRectBottom = 0.0F;
					MobclickAgent.onEvent(mainActivity, "focus_click_photo");
				}
				return;
			}
			FaceResult cameramanager = mainActivity.cameraController.cameraManager;
			if (cameramanager != null)
			{
				// The camera manager's lock is held for the whole focus sequence, and focusing
				// happens only while previewing.
				synchronized (cameramanager)
				{
					if (cameramanager.previewing)
					{
						MobclickAgent.onEvent(mainActivity, "main_click_screen");
						CameraController cameracontroller;
						try
						{
							mainActivity.cameraController.resetFocus();
							cameracontroller = mainActivity.cameraController;
							if (cameracontroller.cameraManager != null)
							{
								// The pending flag is cleared first and set again only if the
								// camera accepts the new focus area.
								cameracontroller.isFocusPending = false;
								// The touch point goes through the inverse of the controller's
								// transform matrix, turning screen pixels into the camera's focus
								// coordinate space.
								float gls[] = { motionevent.getX(), motionevent.getY() };
								cameracontroller.updateMatrix();
								cameracontroller.transformMatrix.invert(cameracontroller.previewMatrix);
								cameracontroller.previewMatrix.mapPoints(gls);
								float pointX = gls[0];
								float pointY = gls[1];
								// focus area of 100x100 kept inside the camera's -1000..1000 range
								Rect rect = new Rect();
								rect.left = (int)pointX - 50;
								rect.right = (int)pointX + 50;
								rect.top = (int)pointY - 50;
								rect.bottom = (int)pointY + 50;
								// Each axis shifts the square inward instead of shrinking it. For
								// example, a mapped x of 980 gives 930..1030; right exceeds 1000,
								// so the square becomes 900..1000. The y range gets the same
								// treatment independently.
								if (rect.left < -1000)
								{
									rect.left = -1000;
									rect.right = -900;
								} else
								if (rect.right > 1000)
								{
									rect.right = 1000;
									rect.left = 900;
								}
								if (rect.top < -1000)
								{
									rect.top = -1000;
									rect.bottom = -900;
								} else
								if (rect.bottom > 1000)
								{
									rect.bottom = 1000;
									rect.top = 900;
								}
								ArrayList arraylist = new ArrayList();
								// A single focus area is sent with weight 1000.
								arraylist.add(new Camera.Area(rect, 1000));
								// On success the raw screen coordinates are stored in previewWidth and
								// previewHeight, not the mapped camera coordinates.
								if (cameracontroller.cameraManager.setFocusAreas(arraylist))
								{
									cameracontroller.isFocusPending = true;
									cameracontroller.previewWidth = (int)motionevent.getX();
									cameracontroller.previewHeight = (int)motionevent.getY();
								}
								// Autofocus is triggered whether or not the focus area was
								// accepted.
								cameracontroller.triggerAutoFocus();
							}
						}
						catch (RuntimeException ne)
						{
							MobclickAgent.onEvent(mainActivity, "camera_release_focus", ne.getMessage());
						}
						// This check reads mainActivity.cameraController, which is a different object
						// from the controller whose flag was set above.
						if (!mainActivity.cameraController.isFocusPending)
						{
							try
							{
								// The focus reset starts only when the activity is not busy, not
								// capturing, not AE-locked and no countdown is active. Any runtime
								// exception it throws is swallowed.
								if (!mainActivity.isBusy && !mainActivity.isCapturing() && !mainActivity.cameraController.isAeLocked && !mainActivity.isCountingDown())
									mainActivity.startFocusReset();
							}
							catch (RuntimeException e)
							{
							}
						}
					}
				}
			}
			// The loop body always returns on its first pass. It repeats the onTap collapse after
			// focusing, and it also runs when the camera manager is null.
			do
			{
				if (mainActivity.bottomPanel == null || mainActivity.bottomBar == null || mainActivity.previewOverlay == null || mainActivity.isPanelAnimating) 
				{
					return;
				}
				float distance = mainActivity.bottomPanel.getHeight();
				ObjectAnimator extraTopAnimator = ObjectAnimator.ofFloat(mainActivity.bottomPanel, "translationY", new float[] { 0, distance });
		    	extraTopAnimator.setDuration(300L);
		    	extraTopAnimator.start();
		    	extraTopAnimator.addListener(new AnimatorListenerAdapter() {
		            @Override
		            public void onAnimationEnd(Animator animator) 
		            {
		                super.onAnimationEnd(animator);
		                mainActivity.previewOverlay.setVisibility(View.VISIBLE);
		            }
		        });    	
				mainActivity.hideLeftMenu();
				mainActivity.hideRightMenu();
				mainActivity.hideTopMenu();
				mainActivity.hideBottomMenu();
				mainActivity.hideExtraMenu();
				mainActivity.hideAllMenus();
				mainActivity.shutterLabel.setVisibility(View.INVISIBLE);
				mainActivity.zoomLabel.setVisibility(View.INVISIBLE);
				mainActivity.isPanelAnimating = true;
				mainActivity.bottomBar.animate().translationYBy(distance).alpha(1.0F).setDuration(100).start();		
				return;
			}
			while (true);
		}
	}
}
