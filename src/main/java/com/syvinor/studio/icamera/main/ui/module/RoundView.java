/*
 * Draws a white 3-pixel outline of one circle. Its centre and radius start at the middle of the
 * given size with a quarter of the shorter side, and change only through setCircle.
 */
package com.syvinor.studio.icamera.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Draws the circle of the round tilt-shift area over the preview. */
public class RoundView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cx;
    private float cy;
    private float radius;

    public RoundView(Context context, int width, int height) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        cx = width / 2f;
        cy = height / 2f;
        // For example, 1080×1920 gives a radius of 270 centred at (540, 960).
        radius = Math.min(width, height) / 4f;
    }

    /**
     * Stores the new circle without invalidate, so it shows only after the caller or something
     * else requests a redraw.
     */
    public void setCircle(float x, float y, float r) {
        cx = x;
        cy = y;
        radius = r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
