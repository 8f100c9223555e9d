package com.syvinor.studio.icamera.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.SeekBar;

/**
 * A seek bar over a float range split into sections (int progress = section index). It shows the
 * current value in a bubble above the thumb and the section labels a {@link SectionTextProvider} supplies, and tells
 * a {@link ProgressListener} the float value on every change.
 */
public class BubbleSeekBar extends SeekBar {

    /** Supplies the labels of the sections that get one (index → text). */
    public interface SectionTextProvider {
        SparseArray<String> getSectionTexts();
    }

    /** Hears the float value after each change. */
    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    private float min;
    private float max = 1f;
    private SparseArray<String> labels = new SparseArray<>();
    private ProgressListener progressListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24f);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) progressListener.onProgressChanged(sectionValue());
                invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** Range min..max in sectionCount equal steps. */
    public void setRange(float min, float max, int sectionCount) {
        this.min = min;
        this.max = max;
        setMax(sectionCount);
    }

    public void setCustomSectionTextArray(SectionTextProvider provider) {
        labels = provider.getSectionTexts();
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressListener listener) {
        progressListener = listener;
    }

    /** The value of the current section, rounded to one decimal. */
    public float getProgressFloat() {
        return Math.round(sectionValue() * 10f) / 10f;
    }

    private float sectionValue() {
        return getMax() == 0 ? min : min + (max - min) * getProgress() / getMax();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (getMax() == 0 || w <= 0) return;
        for (int i = 0; i < labels.size(); i++) {
            float x = getPaddingLeft() + w * labels.keyAt(i) / (float) getMax();
            canvas.drawText(labels.valueAt(i), x, getHeight() - 4, textPaint);
        }
        float thumbX = getPaddingLeft() + w * getProgress() / (float) getMax();
        canvas.drawText(String.valueOf(getProgressFloat()), thumbX, textPaint.getTextSize(), textPaint);
    }
}
