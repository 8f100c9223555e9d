/*
 * Keeps a progress value clamped to 0–100 and draws it as a line from the left edge. The line's
 * length is that share of the width left over after the percentage text, and the text is drawn
 * just past the line's end.
 */
package com.syvinor.studio.icamera.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A horizontal download progress bar (0–100) with the percentage written after the bar. */
public class NumberProgressBar extends View {

    private int progress;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFFF7B935);
        barPaint.setStrokeWidth(6f);
        textPaint.setColor(0xFFF7B935);
        textPaint.setTextSize(28f);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The 8 pixels cover the 4-pixel gap before the text plus 4 more of margin. At 50% on a
        // 500-pixel view with 60-pixel text, the bar ends at (500 − 60 − 8) × 0.5 = 216.
        float barEnd = (getWidth() - textWidth - 8) * progress / 100f;
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, barEnd, y, barPaint);
        // Adding a third of the text size to the midline puts the digits roughly centred on the
        // bar.
        canvas.drawText(text, barEnd + 4, y + textPaint.getTextSize() / 3, textPaint);
    }
}
