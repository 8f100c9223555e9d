package com.syvinor.studio.icamera.main.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Covers the preview except the collage cell being shot. The flag is the number of cells already
 * taken (0 = none, mask hidden); the grid is set by setGrid.
 */
public class CollageMaskView extends View {

    private final Paint paint = new Paint();
    private int collageFlag;
    private int rows;
    private int columns;

    public CollageMaskView(Context context) {
        super(context);
        paint.setColor(0x99000000);
    }

    public void setGrid(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        invalidate();
    }

    public void setCollageFlag(int flag) {
        collageFlag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rows == 0 || columns == 0 || collageFlag == 0) return;
        float w = getWidth() / (float) columns;
        float h = getHeight() / (float) rows;
        int current = collageFlag % (rows * columns);
        for (int i = 0; i < rows * columns; i++) {
            if (i == current) continue;
            float left = (i % columns) * w;
            float top = (i / columns) * h;
            canvas.drawRect(left, top, left + w, top + h, paint);
        }
    }
}
