package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.syvinor.studio.icamera.main.glessential.CameraController;

/**
 * Touch state of a tilt-shift area on the preview (shared by the round and the line helper): the
 * centre, the points of the current gesture and which side of the centre a second finger holds.
 */
public abstract class FocusAreaHelper implements CameraController.SizeChangeListener {

    public final Context context;
    public final PointF startPoint = new PointF(-1, -1);
    public final PointF downPoint = new PointF();
    public final PointF currentPoint = new PointF();
    public boolean moved;
    public boolean pinching;
    public long downTime;
    public int touchRegion;
    public float lastX;
    public float lastY;
    public int animationState;

    FocusAreaHelper(Context context) {
        this.context = context;
    }

    /** 1 upper left, 2 upper right, 3 lower left, 4 lower right of the centre; 0 on the centre. */
    public int getRegion(MotionEvent event) {
        int last = event.getPointerCount() - 1;
        float dx = event.getX(last) - startPoint.x;
        float dy = event.getY(last) - startPoint.y;
        if (Math.abs(dx) < 10 && Math.abs(dy) < 10) return 0;
        return (dy < 0 ? 1 : 3) + (dx < 0 ? 0 : 1);
    }

    /** Shows the view with the animation; state tells the gesture step that asked for it. */
    public void animateView(View view, Animation animation, int state) {
        animationState = state;
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public void setupAnimation(Animation animation) {
        animation.setFillAfter(true);
    }

    /** Pushes the centre and size to the overlay view. */
    public abstract void refresh();

    @Override
    public void onSizeChanged(int width, int height) {
        if (startPoint.x < 0) startPoint.set(width / 2f, height / 2f);
    }
}
