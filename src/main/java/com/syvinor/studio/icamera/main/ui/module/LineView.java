/*
 * Holds a band centre and a half-height, and draws the band as two full-width white lines at
 * centerY − size and centerY + size. The band starts centred, with a half-height of one eighth of
 * the given height.
 */
package com.syvinor.studio.icamera.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Draws the two edges of the line tilt-shift band over the preview. */
public class LineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerY;
    private float size;

    public LineView(Context context, int width, int height) {
        super(context);
        paint.setStrokeWidth(3f);
        paint.setColor(Color.WHITE);
        centerY = height / 2f;
        // For a height of 800, the band starts at y 400 with its edges at 300 and 500.
        size = height / 8f;
    }

    /**
     * Only stores the values and does not invalidate, so the caller must trigger a redraw for the
     * lines to move.
     */
    public void setLine(float y, float lineSize) {
        centerY = y;
        size = lineSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, centerY - size, getWidth(), centerY - size, paint);
        canvas.drawLine(0, centerY + size, getWidth(), centerY + size, paint);
    }
}
