/*
 * Turns raw touches on the shutter into callbacks. A down reports the press and posts a long-press
 * timer. A vertical drag past the touch slop cancels that timer and streams zoom deltas, and the
 * timer firing marks a long press. The up then ends whichever of long press, zoom or tap happened.
 * The longPressed and zooming flags are shared between the timer Runnable and onTouchEvent, and
 * are cleared on each down, each up or cancel, and in resetState. While disabled, the button
 * reacts only through the main activity's static isRecording flag.
 */
package com.syvinor.studio.icamera.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.syvinor.studio.icamera.main.ui.iCameraMainActivity;

/**
 * The shutter. A tap (or performClick) is a shutter click; holding it down is a long press
 * (burst or long-press recording); dragging up or down zooms; pressed and released are reported
 * so the icon can follow the finger.
 */
public class TakePhotoButton extends ImageView {

    public interface ShutterListener {
        void onShutterClick();
    }

    public interface ZoomListener {
        void onZoomScaleChanged(float scale);

        void onZoomGestureEnd();
    }

    public interface PressListener {
        void onPressStart();

        void onPressEnd();
    }

    public interface ButtonListener {
        void onButtonPressed();

        void onButtonReleased();
    }

    private ShutterListener shutterListener;
    private ZoomListener zoomListener;
    private PressListener pressListener;
    private ButtonListener buttonListener;
    private float downY;
    private float lastY;
    private boolean zooming;
    private boolean longPressed;
    /**
     * Posted on each down and removed on up, on cancel, when a drag turns into a zoom, and in
     * resetState. So it fires only for a finger held without zooming past the system long-press
     * timeout.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            if (pressListener != null) pressListener.onPressStart();
        }
    };

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setShutterListener(ShutterListener l) {
        shutterListener = l;
    }

    public void setZoomListener(ZoomListener l) {
        zoomListener = l;
    }

    public void setPressListener(PressListener l) {
        pressListener = l;
    }

    public void setButtonListener(ButtonListener l) {
        buttonListener = l;
    }

    /** Forgets a gesture in progress (after a capture has been restored). */
    public void resetState() {
        // Removing the pending timer first stops a stale long press from calling onPressStart
        // after the reset.
        removeCallbacks(longPress);
        zooming = false;
        longPressed = false;
        setPressed(false);
        // Re-enables the button; while disabled, onTouchEvent ignores everything but a recording.
        setEnabled(true);
    }

    @Override
    public boolean performClick() {
        // Runs any OnClickListener, then the shutter listener, and reports the click as handled
        // even when neither is set.
        super.performClick();
        if (shutterListener != null) shutterListener.onShutterClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A long press that started before the button was disabled (a recording) still ends, and
        // a tap on the button a recording disabled stops that recording.
        if (!isEnabled() && !longPressed) {
            // Returns true only while recording; otherwise it returns false and leaves the touch
            // to the parent.
            if (iCameraMainActivity.isRecording && event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
            return iCameraMainActivity.isRecording;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // downY anchors the slop test, and lastY is the previous sample used for each
                // move's zoom delta.
                downY = lastY = event.getRawY();
                zooming = false;
                longPressed = false;
                if (buttonListener != null) buttonListener.onButtonPressed();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                // A drag becomes a zoom only once it leaves the touch slop and only if the long
                // press has not yet fired. From then on, the long press can no longer start.
                if (!zooming && Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && !longPressed) {
                    zooming = true;
                    removeCallbacks(longPress);
                }
                if (zooming && zoomListener != null) {
                    // The delta is a fraction of screen height and is positive when dragging up.
                    // On a 2000-pixel-high screen, moving from y 1500 to 1400 reports 0.05.
                    zoomListener.onZoomScaleChanged((lastY - y) / getResources().getDisplayMetrics().heightPixels);
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                if (buttonListener != null) buttonListener.onButtonReleased();
                // Each gesture has exactly one outcome: a long press ends, else a zoom ends, else
                // a plain up counts as a tap. A cancel with neither triggers nothing.
                if (longPressed) {
                    if (pressListener != null) pressListener.onPressEnd();
                } else if (zooming) {
                    if (zoomListener != null) zoomListener.onZoomGestureEnd();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                // Cleared so that the next gesture, and the disabled check at the top, start from
                // a plain state.
                longPressed = false;
                zooming = false;
                return true;
            default:
                return true;
        }
    }
}
