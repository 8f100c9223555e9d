/*
 * Listens to the camera mode indicator and drives a mode change in two phases. onIndicatorSelected
 * does the immediate UI work for the chosen index: it closes the panel, shows or hides the
 * photo-mode and extra buttons, and switches between video and photo capture. It then posts
 * iCameraMainActivity$85$1 to modeHandler for the mode-specific layout setup. onIndicatorConfirmed
 * sets the preview ratio and the static mode flags, then calls the per-mode selection callback.
 * Both do nothing while CameraModeIndicator.enabled is false. Both rely on switchCaptureMode
 * toggling between video and photo, with videoMode telling which side is current.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.indicator.IndicatorView;

final class iCameraMainActivity$85
        implements IndicatorView.OnModeChangeListener
{
    /**
     * Activity whose views and state both callbacks change; the posted iCameraMainActivity$85$1
     * reaches it through this field too.
     */
    final iCameraMainActivity activity;

    iCameraMainActivity$85(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIndicatorConfirmed(int index) {
        if (CameraModeIndicator.enabled) {
            switch (index)
            {
            // An unknown index returns before any ratio or flag is changed.
            default:
                return;
            case 0://video
                // switchCaptureMode is a toggle, so it is called only when videoMode disagrees
                // with the target. Indices 0 and 1 want video; 2 to 5 want photo.
                if (!activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                // Video modes take their ratio from getVideoRatio(), while every photo mode passes
                // a fixed string such as "4x3".
                activity.setPreviewRatio(activity.getVideoRatio());
                iCameraApplication.videoMode = true;
                iCameraApplication.slowMotionMode = false;

                this.activity.onVideoModeSelected();
                return;
            case 1://slow mo video
                if (!activity.videoMode) {
                    activity.switchCaptureMode();
                }

                activity.setPreviewRatio(activity.getVideoRatio());
                iCameraApplication.slowMotionMode = true;
                iCameraApplication.videoMode = false;

                this.activity.onSlowMotionModeSelected();
                return;
            case 2://photo
                if (activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                activity.setPreviewRatio("4x3");
                iCameraApplication.slowMotionMode = false;
                iCameraApplication.videoMode = false;

                this.activity.onPhotoModeSelected();
                return;
            case 3://square photo
                if (activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                // Square also asks ratioSelector for "1x1" before the preview ratio is set. The
                // returned value is ignored here, unlike in iCameraMainActivity$85$1.
                activity.ratioSelector.isRatio("1x1");

                activity.setPreviewRatio("1x1");
                iCameraApplication.slowMotionMode = false;
                iCameraApplication.videoMode = false;

                this.activity.onSquareModeSelected();
                return;
            case 4://portrait photo
                if (activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                activity.setPreviewRatio("4x3");
                iCameraApplication.slowMotionMode = false;
                iCameraApplication.videoMode = false;

                this.activity.onPortraitModeSelected();
                return;
            case 5://pro photo
                if (activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                activity.setPreviewRatio("4x3");
                iCameraApplication.slowMotionMode = false;
                iCameraApplication.videoMode = false;

                this.activity.onProModeSelected();
                return;
            }
        }
    }

    @Override
    public final void onIndicatorSelected(int index) {
        // Unlike onIndicatorConfirmed, an index outside 0..5 only breaks out of the switch and
        // still reaches the post below. The posted task then ignores that index.
        if (CameraModeIndicator.enabled) {
            switch (index)
            {
            default:
                break;
            case 0://video
                // Video keeps the current zoom; slow motion, photo, square and pro call resetZoom.
                this.activity.beginModeChange();

                if (activity.isPanelOpen()) {
                    this.activity.closePanel();
                }


                // The photo-mode button is made VISIBLE only in case 2; every other mode sets
                // it GONE.
                if (activity.photoModeButton != null) {
                    this.activity.photoModeButton.setVisibility(View.GONE);
                }

                // Modes 0 to 3 show the extra button (VISIBLE) only when controls are not
                // hidden and the flash button is not selected. Portrait and pro set it INVISIBLE
                // (4), which keeps its layout space.
                if ((this.activity.extraButton != null) && (!this.activity.controlsHidden) && (!this.activity.flashButton.isSelected())) {
                    this.activity.extraButton.setVisibility(View.VISIBLE);
                }

                if (!this.activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                // An active overlay is hidden, reset, and ratioSelector is put back to state 0
                // before video starts.
                if (this.activity.overlayActive)
                {
                    this.activity.overlayView.setVisibility(View.GONE);
                    this.activity.resetOverlay();
                    this.activity.ratioSelector.select(0);
                }

                // A running capture is cancelled and the shutter refreshed, then capture state and
                // views are reset. switchCaptureMode is then called only if video mode is still
                // not set.
                if (this.activity.captureInProgress)
                {
                    if (this.activity.captureInProgress)
                    {
                        this.activity.cameraController.cancelCapture();
                        this.activity.refreshShutter();
                    }
                    this.activity.resetCaptureState();
                    this.activity.resetCaptureViews();
                    if (!this.activity.videoMode) {
                        this.activity.switchCaptureMode();
                    }
                }

                break;
            case 1://slow mo video
                this.activity.beginModeChange();
                this.activity.resetZoom();
                if (this.activity.isPanelOpen()) {
                    this.activity.closePanel();
                }

                if (this.activity.photoModeButton != null) {
                    this.activity.photoModeButton.setVisibility(View.GONE);
                }

                if ((this.activity.extraButton != null) && (!this.activity.controlsHidden) && (!this.activity.flashButton.isSelected())) {
                    this.activity.extraButton.setVisibility(View.VISIBLE);
                }

                if (!this.activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                if (this.activity.overlayActive)
                {
                    this.activity.overlayView.setVisibility(View.GONE);
                    this.activity.resetOverlay();
                    this.activity.ratioSelector.select(0);
                }

                // Only slow motion and photo hide the effects view here; the other modes leave it
                // as it is.
                if (this.activity.effectsShown) {
                    this.activity.hideEffects(); }
                break;
            case 2://photo
                this.activity.beginModeChange();
                this.activity.resetZoom();

                if (this.activity.isPanelOpen()) {
                    this.activity.closePanel();
                }

                if (this.activity.photoModeButton != null) {
                    this.activity.photoModeButton.setVisibility(View.VISIBLE);
                }

                if ((this.activity.extraButton != null) && (!this.activity.controlsHidden) && (!this.activity.flashButton.isSelected())) {
                    this.activity.extraButton.setVisibility(View.VISIBLE);
                }

                if (this.activity.videoMode) {
                    this.activity.switchCaptureMode();
                }

                if (this.activity.effectsShown) {
                    this.activity.hideEffects(); }
                break;
            case 3://square
                this.activity.beginModeChange();
                if (this.activity.isPanelOpen()) {
                    this.activity.closePanel();
                }

                this.activity.resetZoom();


                if (this.activity.photoModeButton != null) {
                    this.activity.photoModeButton.setVisibility(View.GONE);
                }

                if ((this.activity.extraButton != null) && (!this.activity.controlsHidden) && (!this.activity.flashButton.isSelected())) {
                    this.activity.extraButton.setVisibility(View.VISIBLE);
                }

                if (this.activity.videoMode) {
                    this.activity.switchCaptureMode();
                }
                break;
            case 4://portrait
                // Portrait neither closes the panel nor resets zoom; pro resets zoom but also
                // leaves the panel open.
                this.activity.beginModeChange();
                if (this.activity.photoModeButton != null) {
                    this.activity.photoModeButton.setVisibility(View.GONE);
                }

                if (this.activity.extraButton != null) {
                    this.activity.extraButton.setVisibility(View.INVISIBLE);
                }

                if (this.activity.videoMode) {
                    this.activity.switchCaptureMode();
                }


                break;
            case 5://pro
                this.activity.beginModeChange();

                this.activity.resetZoom();

                if (this.activity.photoModeButton != null) {
                    this.activity.photoModeButton.setVisibility(View.GONE);
                }


                if (this.activity.extraButton != null) {
                    this.activity.extraButton.setVisibility(View.INVISIBLE);
                }

                if (this.activity.videoMode) {
                    this.activity.switchCaptureMode();
                }
                break;
            }

            // The setup task is posted with zero delay, so it runs on modeHandler after this
            // callback returns, not inside it. It receives this listener and the same index.
            this.activity.modeHandler.postDelayed(new iCameraMainActivity$85$1(this, index), 0L);
        }
    }
}
