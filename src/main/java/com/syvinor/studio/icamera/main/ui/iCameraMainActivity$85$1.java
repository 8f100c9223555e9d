/*
 * Runs the deferred second half of a mode switch: iCameraMainActivity$85.onIndicatorSelected does
 * the immediate UI work, then posts this task on modeHandler with the same index. Each case sets
 * up the target mode's layout, usually applying an aspect ratio first when that mode's ready flag
 * is false. It then sets the static iCameraApplication.videoMode and slowMotionMode flags so that
 * at most one of them is true. An index outside 0..5 returns without touching any state.
 */
package com.syvinor.studio.icamera.main.ui;

import android.os.Message;
import android.widget.RelativeLayout;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$85$1 implements Runnable
{
  /**
   * Listener that posted this task; every activity call goes through its activity field.
   */
  final iCameraMainActivity$85 outer;
  /**
   * Index picked on the indicator: 0 and 1 are the video cases and 2 to 5 the photo cases.
   */
  final int mode;

  iCameraMainActivity$85$1(iCameraMainActivity$85 outer, int mode)
  {
    this.outer = outer;
    this.mode = mode;
  }
  
  @Override
  public final void run()
  {
    Message message;
    switch (mode)
    {
    default: 
      return;
    case 0: 
      // Both video cases send what=1 to messageHandler before preparing; the photo cases never
      // send it.
      message = Message.obtain();
      message.what = 1;
      outer.activity.messageHandler.sendMessage(message);
      if (!outer.activity.videoReady) {
        outer.activity.prepareVideo();
      }
      outer.activity.setupVideoMode();
      iCameraApplication.videoMode = true;
      iCameraApplication.slowMotionMode = false;
      return;
    case 1: 
      message = Message.obtain();
      message.what = 1;
      outer.activity.messageHandler.sendMessage(message);
      // Slow motion checks its own ready flag, slowMotionReady, but prepares through the same
      // prepareVideo call as plain video.
      if (!outer.activity.slowMotionReady) {
        outer.activity.prepareVideo();
      }
      outer.activity.setupSlowMotionMode();
      iCameraApplication.slowMotionMode = true;
      iCameraApplication.videoMode = false;
      return;
    case 2: 
      // Photo, square and pro leave portrait mode first, so a switch away from portrait never
      // keeps its effect.
      outer.activity.exitPortraitMode();
      if (!outer.activity.photoReady)
      {
        outer.activity.applyAspectRatio("4x3");
      }
      outer.activity.setupPhotoMode();
      outer.activity.refreshLayout();
      iCameraApplication.slowMotionMode = false;
      iCameraApplication.videoMode = false;
      return;
    case 3: 
      outer.activity.exitPortraitMode();
      if (outer.activity.isOverlayShown()) {
        outer.activity.hideOverlay();
      }
      // The result of isRatio("1x1") is stored in squareRatioSupported; for example, false
      // stores false. Both outcomes then apply "1x1" if squareReady is false, set up square mode
      // and refresh the layout in the same order.
      if (!outer.activity.ratioSelector.isRatio("1x1"))
      {
        iCameraApplication.squareRatioSupported = false;
        if (!outer.activity.squareReady)
        {
          outer.activity.applyAspectRatio("1x1");
        }
        outer.activity.setupSquareMode();
        outer.activity.refreshLayout();
      }
      else
      {
        iCameraApplication.squareRatioSupported = true;
        if (!outer.activity.squareReady)
        {
          outer.activity.applyAspectRatio("1x1");
        }
        outer.activity.setupSquareMode();
        outer.activity.refreshLayout();
      }
      iCameraApplication.slowMotionMode = false;
      iCameraApplication.videoMode = false;
      return;
    case 4: 
      if (outer.activity.isOverlayShown()) {
        outer.activity.hideOverlay();
      }
      // Portrait is entered before its ready check and setup, the reverse of the other photo
      // cases, which exit portrait first.
      outer.activity.enterPortraitMode();
      if (!outer.activity.portraitReady)
      {
        outer.activity.applyAspectRatio("4x3");
      }
      outer.activity.setupPortraitMode();
      outer.activity.refreshLayout();
      iCameraApplication.slowMotionMode = false;
      iCameraApplication.videoMode = false;
      return;
    case 5: 
      outer.activity.exitPortraitMode();
      // The cast needs R.id.pro_mode to be a RelativeLayout. The three pro views are set to full
      // opacity with zero duration, so they appear at once instead of fading in.
      RelativeLayout proModeLayout = outer.activity.findViewById(R.id.pro_mode);
      proModeLayout.animate().alpha(1.0F).setDuration(0L).start();
      outer.activity.proSliderPanel.animate().alpha(1.0F).setDuration(0L).start();
      outer.activity.proControlPanel.animate().alpha(1.0F).setDuration(0L).start();
      outer.activity.showProControls();
      if (!outer.activity.proReady)
      {
        outer.activity.applyAspectRatio("4x3");
      }
      outer.activity.setupProMode();
      outer.activity.refreshLayout();
      iCameraApplication.slowMotionMode = false;
      iCameraApplication.videoMode = false;
      return;
    }
  }
}
