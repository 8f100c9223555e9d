/*
 * Runs the two-stage camera mode switch on a Handler bound to a given Looper. Message 2 blurs
 * activity.blurSourceBitmap into the iv_blur_mask image, shows the blur overlay and applies the
 * mode's immediate view changes. After 0 or 50 ms it then runs the mode's ratio and preview setup;
 * modes 0 and 1 also send message 1 to mainHandler. Message 1 refreshes the camera session and,
 * 350 ms later, updates the scene entries, the layout and the pro UI, resets the preview and fades
 * the blur overlay out. CameraModeIndicator's static modeChangePending and modeChangeBlocked flags
 * gate the delayed work, and iCameraApplication's static mode flags record the result.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.util.BlurUtil;

/**
 * Built with an explicit Looper, so handleMessage and the blur in message 2 run on that looper's
 * thread, while much of the view work is handed to the UI thread through runOnUiThread, View.post
 * or uiHandler.
 */
final class iCameraMainActivity$84 extends Handler {
    final iCameraMainActivity activity;

    iCameraMainActivity$84(iCameraMainActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    /**
     * Dispatches on message.what; codes other than 1 and 2 are ignored.
     */
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                CameraModeIndicator.modeChangePending = false;
                this.activity.ratioSelector.reset();
                // runOnUiThread runs the refresh at once when called on the UI thread and posts it
                // otherwise, so the refresh may still be queued when the code below continues.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        activity.uiLayoutController.applyLayout();
                    }
                });
                // Raising the flag arms the 350 ms runnable below; the first such runnable to fire
                // clears it, so several messages arriving within that window lead to a single run
                // of the mode updates.
                CameraModeIndicator.modeChangePending = true;
                // While modeChangeBlocked is set, nothing is scheduled and the flag simply stays
                // raised.
                if (!CameraModeIndicator.modeChangeBlocked) {
                    // The delay is posted on the decor view, so the runnable runs on the UI
                    // thread.
                    this.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (CameraModeIndicator.modeChangePending) {
                                CameraModeIndicator.modeChangePending = false;
                                // Entry 8 of settingStates becomes "collage_off" only in mode 2; in
                                // every other mode it becomes "collage_useless", and the collage
                                // fragment's 1x1 ratio button is clicked from code.
                                if (CameraModeIndicator.getMode() == 2) {
                                    activity.settingStates.set(8, "collage_off");
                                    // Each change to settingStates is followed by
                                    // settingsBar.adapter.notifyChanged so the scene list shows the new string.
                                    activity.settingsBar.adapter.notifyChanged();
                                } else {
                                    activity.settingStates.set(8, "collage_useless");
                                    activity.settingsBar.adapter.notifyChanged();
                                    Fragment collageFragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                                    // Both null checks are needed: the fragment may not be in the
                                    // manager and its view may be absent, and either would make
                                    // performClick throw a NullPointerException.
                                    if (collageFragment != null) {
                                        View collageFragmentView = collageFragment.getView();
                                        if (collageFragmentView != null) {
                                            collageFragmentView.findViewById(R.id.ib_ratio_1x1).performClick();
                                        }
                                    }
                                }

                                // In mode 5, entry 11 becomes "night_useless", after toggleNightMode
                                // if it was "night_on", and nightModeAvailable is cleared; in other modes
                                // it becomes "night_off" unless it is "night_on", so an active
                                // state survives, and nightModeAvailable is set.
                                if (CameraModeIndicator.getMode() == 5) {
                                    if (activity.settingStates.get(11).equals("night_on")) {
                                        activity.toggleNightMode();
                                    }
                                    activity.settingStates.set(11, "night_useless");
                                    activity.settingsBar.adapter.notifyChanged();
                                    activity.nightModeAvailable = false;
                                } else {
                                    if (!activity.settingStates.get(11).equals("night_on")) {
                                        activity.settingStates.set(11, "night_off");
                                        activity.settingsBar.adapter.notifyChanged();
                                    }
                                    activity.nightModeAvailable = true;
                                }

                                // Mode 4 skips refreshLayout here; message 2's delayed step calls
                                // enterPortraitMode for that mode instead.
                                if (CameraModeIndicator.getMode() != 4) {
                                    activity.refreshLayout();
                                }

                                // Both follow-up runnables go to uiHandler at the same moment, so
                                // the 50 ms one (preview reset and fade) runs before this 100 ms
                                // one.
                                activity.uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // refreshUi runs at most once per pending request, since
                                        // the flag is cleared first.
                                        if (activity.refreshPending) {
                                            activity.refreshPending = false;
                                            activity.refreshUi();
                                        }

                                        // Mode 5 shows the pro_mode layout and hides
                                        // bottomOverlay. When the top bar is hidden, it is snapped
                                        // back to translation 0 with a 0 ms animation and the pro
                                        // panel is made GONE; otherwise the shadow is made opaque
                                        // and the pro panel is shown.
                                        if (CameraModeIndicator.getMode() == 5) {
                                            ((RelativeLayout) activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
                                            if (!activity.topBarVisible) {
                                                activity.topBar.animate().translationY(0.0F).setDuration(0L).start();
                                                activity.proPanel.setVisibility(View.GONE);
                                            } else {
                                                activity.topBarShadow.animate().alpha(1.0F).setDuration(0L).start();
                                                activity.proPanel.setVisibility(View.VISIBLE);
                                            }

                                            if (activity.bottomOverlay != null) {
                                                activity.bottomOverlay.setVisibility(View.GONE);
                                            }
                                        } else {
                                            if (activity.bottomOverlay != null) {
                                                activity.bottomOverlay.setVisibility(View.VISIBLE);
                                            }

                                            // In the other modes, a queued shutter press
                                            // (pendingShutterClick) is replayed at the end of the
                                            // switch; the null check covers a takePhotoButton that
                                            // is not bound.
                                            if (activity.pendingShutterClick && activity.takePhotoButton != null) {
                                                activity.takePhotoButton.performClick();
                                            }
                                        }

                                    }
                                }, 100L);
                                activity.uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The preview reset hides the blur overlay shown by
                                        // message 2, so it no longer takes the taps; the fade
                                        // leaves it transparent for the next switch.
                                        activity.resetPreview();
                                        activity.blurOverlay.animate().alpha(0.0F).setDuration(100L).start();
                                    }
                                }, 50L);
                            }

                        }
                    }, 350L);
                }
                break;

            case 2:
                // These locals are final so the posted runnable can capture the view and the
                // bitmap.
                final ImageView itemBlurMask = this.activity.findViewById(R.id.iv_blur_mask);
                // The blur runs on this handler's thread before any view is touched; 20 and 0.25
                // are passed straight to BlurUtil.blur.
                final Bitmap bitmapMask = BlurUtil.blur(iCameraApplication.getContext(), this.activity.blurSourceBitmap, 20, 0.25F);
                // Posting to blurTarget moves the image update and all mode work onto the UI
                // thread.
                activity.blurTarget.post(new Runnable() {
                    @Override
                    public final void run() {
                        itemBlurMask.setImageBitmap(bitmapMask);
                        // The overlay is shown before the modeChangeBlocked check, so a blocked
                        // switch leaves it visible.
                        activity.blurOverlay.setAlpha(1.0F);
                        activity.blurOverlay.setVisibility(View.VISIBLE);
                        // The mode is read once and captured, so the immediate switch and the
                        // delayed one act on the same mode even if CameraModeIndicator changes in
                        // between.
                        final int mode = CameraModeIndicator.getMode();
                        if (!CameraModeIndicator.modeChangeBlocked) {
                            long delayTime = 0;
                            // Every mode calls changeColor. apertureView is visible only in mode
                            // 2. gridView is shown in modes 0 to 3 only when not muted and flash
                            // is not selected, and is INVISIBLE in modes 4 and 5. hideBottomBar
                            // runs when isStandardLayout is false in modes 0 and 1, and when it is
                            // true in modes 2 to 5. hideFlash is called in every mode except 0 and
                            // 4. Any other value does nothing here.
                            switch (mode) {
                                case 0:
                                    activity.changeColor();
                                    if (activity.isVideoMode()) {
                                        activity.stopVideoTimer();
                                    }
                                    if (activity.apertureView != null) {
                                        activity.apertureView.setVisibility(View.GONE);
                                    }
                                    if (activity.gridView != null && !activity.isMuted && !activity.flashButton.isSelected()) {
                                        activity.gridView.setVisibility(View.VISIBLE);
                                    }
                                    if (!activity.isStandardLayout) {
                                        activity.hideBottomBar();
                                    }
                                    // While collage is showing, modes 0 and 1 hide the collage
                                    // view, remove its fragment and select ratio index 0.
                                    if (activity.showsCollage) {
                                        activity.collageView.setVisibility(View.GONE);
                                        activity.removeCollageFragment();
                                        activity.ratioSelector.select(0);
                                    }
                                    // With the orientation lock on, mode 0 resets the renderer and
                                    // preview state, then clears the lock, restores default
                                    // parameters and hides the bottom bar, even if the
                                    // isStandardLayout test above already hid it.
                                    if (activity.isOrientationLocked) {
                                        if (activity.isOrientationLocked) {
                                            activity.glRender.reset();
                                            activity.resetPreviewState();
                                        }
                                        activity.resetOrientationLock();
                                        activity.setDefaultParams();
                                        activity.hideBottomBar();
                                    }
                                    break;
                                case 1:
                                    activity.changeColor();
                                    activity.hideFlash();
                                    if (activity.isVideoMode()) {
                                        activity.stopVideoTimer();
                                    }
                                    if (activity.apertureView != null) {
                                        activity.apertureView.setVisibility(View.GONE);
                                    }
                                    if (activity.gridView != null && !activity.isMuted && !activity.flashButton.isSelected()) {
                                        activity.gridView.setVisibility(View.VISIBLE);
                                    }
                                    if (!activity.isStandardLayout) {
                                        activity.hideBottomBar();
                                    }
                                    if (activity.showsCollage) {
                                        activity.collageView.setVisibility(View.GONE);
                                        activity.removeCollageFragment();
                                        activity.ratioSelector.select(0);
                                    }
                                    // In modes 1 and 2, a pending capture is taken here through
                                    // captureAstroPhoto, before the delayed ratio setup.
                                    if (activity.pendingCapture) {
                                        activity.captureAstroPhoto();
                                    }
                                    break;
                                case 2:
                                    activity.changeColor();
                                    activity.hideFlash();
                                    if (activity.isVideoMode()) {
                                        activity.stopVideoTimer();
                                    }
                                    if (activity.apertureView != null) {
                                        activity.apertureView.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.gridView != null && !activity.isMuted && !activity.flashButton.isSelected()) {
                                        activity.gridView.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.isStandardLayout) {
                                        activity.hideBottomBar();
                                    }
                                    if (activity.pendingCapture) {
                                        activity.captureAstroPhoto();
                                    }
                                    break;
                                case 3:
                                    activity.changeColor();
                                    if (activity.isVideoMode()) {
                                        activity.stopVideoTimer();
                                    }
                                    activity.hideFlash();
                                    if (activity.apertureView != null) {
                                        activity.apertureView.setVisibility(View.GONE);
                                    }
                                    if (activity.gridView != null && !activity.isMuted && !activity.flashButton.isSelected()) {
                                        activity.gridView.setVisibility(View.VISIBLE);
                                    }
                                    if (activity.isStandardLayout) {
                                        activity.hideBottomBar();
                                    }
                                    break;
                                case 4:
                                    activity.changeColor();
                                    if (activity.apertureView != null) {
                                        activity.apertureView.setVisibility(View.GONE);
                                    }
                                    if (activity.gridView != null) {
                                        activity.gridView.setVisibility(View.INVISIBLE);
                                    }
                                    if (activity.isStandardLayout) {
                                        activity.hideBottomBar();
                                    }
                                    break;
                                case 5:
                                    activity.changeColor();
                                    activity.hideFlash();
                                    if (activity.apertureView != null) {
                                        activity.apertureView.setVisibility(View.GONE);
                                    }
                                    if (activity.gridView != null) {
                                        activity.gridView.setVisibility(View.INVISIBLE);
                                    }
                                    if (activity.isStandardLayout) {
                                        activity.hideBottomBar();
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Only mode 5 waits 50 ms; the others post with no delay, which still
                            // runs after this runnable returns. The current mode is read again
                            // here rather than the captured one.
                            if (CameraModeIndicator.getMode() == 5) {
                                delayTime = 50L;
                            }

                            // delayHandler runs the ratio and preview setup. Modes 0 and 1 end by
                            // sending message 1, modes 2 to 5 by calling updatePreview, and every
                            // case sets iCameraApplication's videoMode and slowMotionMode so that at
                            // most one of them is true.
                            activity.delayHandler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    switch (mode) {
                                        case 0:
                                            // Message.obtain takes a Message from the shared pool;
                                            // what = 1 asks mainHandler to handle code 1.
                                            Message message = Message.obtain();
                                            message.what = 1;
                                            activity.mainHandler.sendMessage(message);
                                            // prepareVideo runs only while video is not ready;
                                            // setupVideoMode runs every time.
                                            if (!activity.videoReady) {
                                                activity.prepareVideo();
                                            }

                                            activity.setupVideoMode();
                                            iCameraApplication.videoMode = true;
                                            iCameraApplication.slowMotionMode = false;
                                            break;
                                        case 1:
                                            message = Message.obtain();
                                            message.what = 1;
                                            activity.mainHandler.sendMessage(message);
                                            // Mode 1 checks slowMotionReady but calls the
                                            // same prepareVideo, then setupSlowMotionMode.
                                            if (!activity.slowMotionReady) {
                                                activity.prepareVideo();
                                            }

                                            activity.setupSlowMotionMode();
                                            iCameraApplication.slowMotionMode = true;
                                            iCameraApplication.videoMode = false;
                                            break;
                                        case 2:
                                            // Modes 2, 3 and 4 hide the overlay when
                                            // isOverlayShown reports it: mode 2 before
                                            // refreshLayout, mode 3 after it.
                                            if (activity.isOverlayShown()) {
                                                activity.hideOverlay();
                                            }

                                            activity.refreshLayout();
                                            // The static isFullScreenRatio selects the "fs" base
                                            // ratio. Otherwise "4x3" is set only while
                                            // photoReady is false, and setupPhotoMode
                                            // runs before updatePreview.
                                            if (iCameraMainActivity.isFullScreenRatio) {
                                                activity.applyAspectRatio("fs");
                                                activity.updatePreview();
                                                iCameraApplication.slowMotionMode = false;
                                                iCameraApplication.videoMode = false;
                                            } else {
                                                if (!activity.photoReady) {
                                                    activity.applyAspectRatio("4x3");
                                                }
                                                activity.setupPhotoMode();
                                                activity.updatePreview();
                                                iCameraApplication.slowMotionMode = false;
                                                iCameraApplication.videoMode = false;
                                            }
                                            break;
                                        case 3:
                                            activity.refreshLayout();
                                            if (activity.isOverlayShown()) {
                                                activity.hideOverlay();
                                            }

                                            // squareRatioSupported records whether the selector already
                                            // shows 1x1. Apart from that flag, both branches do
                                            // the same: set "1x1" while squareReady is
                                            // false, then setupSquareMode and updatePreview.
                                            if (!activity.ratioSelector.isRatio("1x1")) {
                                                iCameraApplication.squareRatioSupported = false;
                                                if (!activity.squareReady) {
                                                    activity.applyAspectRatio("1x1");
                                                }
                                                activity.setupSquareMode();
                                                activity.updatePreview();
                                            } else {
                                                iCameraApplication.squareRatioSupported = true;
                                                if (!activity.squareReady) {
                                                    activity.applyAspectRatio("1x1");
                                                }
                                                activity.setupSquareMode();
                                                activity.updatePreview();
                                            }
                                            iCameraApplication.slowMotionMode = false;
                                            iCameraApplication.videoMode = false;
                                            break;
                                        case 4:
                                            if (activity.isOverlayShown()) {
                                                activity.hideOverlay();
                                            }

                                            // Mode 4 applies the full ratio, sets "4x3" while
                                            // portraitReady is false, and zooms the preview
                                            // out before updatePreview.
                                            activity.enterPortraitMode();
                                            if (!activity.portraitReady) {
                                                activity.applyAspectRatio("4x3");
                                            }
                                            activity.zoomOutPreview();
                                            activity.updatePreview();
                                            iCameraApplication.slowMotionMode = false;
                                            iCameraApplication.videoMode = false;
                                            break;
                                        // Mode 5 makes the pro_mode layout, the top bar and its
                                        // shadow opaque at once with 0 ms animations, and calls
                                        // showProControls after the hideFlash of the immediate step.
                                        case 5:
                                            activity.refreshLayout();
                                            ((RelativeLayout) activity.findViewById(R.id.pro_mode)).animate().alpha(1.0F).setDuration(0L).start();
                                            activity.topBar.animate().alpha(1.0F).setDuration(0L).start();
                                            activity.topBarShadow.animate().alpha(1.0F).setDuration(0L).start();
                                            activity.showProControls();
                                            // "4x3" is set only while proReady is false,
                                            // followed by setupProMode and updatePreview.
                                            if (!activity.proReady) {
                                                activity.applyAspectRatio("4x3");
                                            }

                                            activity.setupProMode();
                                            activity.updatePreview();
                                            iCameraApplication.slowMotionMode = false;
                                            iCameraApplication.videoMode = false;
                                    }

                                }
                            }, delayTime);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
