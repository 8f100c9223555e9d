/*
 * Sends each touch to a scale detector (only while scaling is enabled) and to a gesture detector.
 * Pinches, double taps and drags become zoomBy and panBy calls on the base view's zoom matrix.
 * Confirmed single taps go to the listener. Each gesture reads the current user zoom from
 * getScale, so dragging pans only above 1x.
 */
package com.briravo.image.singleselector.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase with gestures: pinch to zoom, drag to pan while zoomed, double tap to zoom in
 * or back out, and a single-tap callback.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface SingleTapListener {
        void onSingleTap();
    }

    private boolean scaleEnabled = true;
    private SingleTapListener singleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so a pinch compounds step by
                // step; zoomBy clamps the product to 1x–4x.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) singleTapListener.onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x the factor undoes the zoom, e.g. at 3x it is 1/3, giving 1x; at 1x it
                // is 2, giving 2x about the tap point.
                if (scaleEnabled) zoomBy(getScale() > 1f ? 1f / getScale() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the last position minus the current one, so they are negated
                // to move the image with the finger.
                if (scaleEnabled && getScale() > 1f) panBy(-distanceX, -distanceY);
                // Returning false at 1x leaves the scroll unconsumed.
                return getScale() > 1f;
            }
        });
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming, so taps and double taps still
        // reach the gesture detector when scaling is disabled.
        return true;
    }
}
