/*
 * Draws a round-capped white arc that covers three quarters of a circle and turns it by redrawing
 * itself about every 16 ms while started. start() sets the flag, shows the view and triggers the
 * first draw. Each onDraw then schedules the next one, and stop() ends the loop because onDraw
 * returns early once the flag is cleared.
 */
package com.briravo.base.common.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while work runs: start() shows and spins it, stop() hides it.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean started;
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 6 dp converted to pixels, for example 12 px at density 2.
        paint.setStrokeWidth(6f * context.getResources().getDisplayMetrics().density);
        setVisibility(INVISIBLE);
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        started = false;
        setVisibility(INVISIBLE);
    }

    public boolean isStart() {
        return started;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) return;
        float inset = paint.getStrokeWidth();
        // Insetting by the full stroke width keeps the centred stroke inside the view, so it is
        // not clipped at the edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270f, false, paint);
        // The arc advances 10° per frame and wraps at 360, so a full turn takes 36 frames, about
        // 576 ms at 16 ms each.
        angle = (angle + 10f) % 360f;
        postInvalidateDelayed(16);
    }
}
