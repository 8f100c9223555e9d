package com.syvinor.studio.icamera.main.indicator;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of mode labels under the preview. Tapping a label, or a fast swipe on the preview
 * (setFastLeft/setFastRight), selects the next mode: CameraModeIndicator is updated, the listener
 * hears onIndicatorSelected and then onIndicatorConfirmed, and the enclosing IndicatorScroller
 * centres the label and reports the settle.
 */
public class IndicatorView extends LinearLayout {

    public interface OnModeChangeListener {
        void onIndicatorConfirmed(int index);

        void onIndicatorSelected(int index);
    }

    private static final String[] MODES = {"VIDEO", "SLO-MO", "PHOTO", "SQUARE", "PORTRAIT", "PRO"};
    private OnModeChangeListener listener;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < MODES.length; i++) {
            final int index = i;
            TextView label = new TextView(context);
            label.setText(MODES[i]);
            label.setPadding(24, 8, 24, 8);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(label);
        }
        prepare();
    }

    public void setOnModeChangeListener(OnModeChangeListener l) {
        listener = l;
    }

    /** Colours the labels for the current mode (yellow = selected). */
    public void prepare() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == getCurrentIndex() ? Color.YELLOW : Color.WHITE);
        }
    }

    public int getCurrentIndex() {
        return CameraModeIndicator.getMode();
    }

    public String getValue(int index) {
        return MODES[index];
    }

    /** Moves one mode to the right (a left swipe); hold = the finger stays down. */
    public void setFastLeft(boolean hold) {
        select(getCurrentIndex() + 1);
    }

    public void setFastRight(boolean hold) {
        select(getCurrentIndex() - 1);
    }

    public void select(int index) {
        if (index < 0 || index >= MODES.length || index == getCurrentIndex() || !CameraModeIndicator.enabled) {
            return;
        }
        CameraModeIndicator.setMode(index);
        CameraModeIndicator.modeChangePending = true;
        CameraModeIndicator.lastSwipeTime = System.currentTimeMillis();
        prepare();
        if (listener != null) {
            listener.onIndicatorSelected(index);
            listener.onIndicatorConfirmed(index);
        }
        if (getParent() instanceof IndicatorScroller) {
            View label = getChildAt(index);
            ((IndicatorScroller) getParent()).settleAt(label.getLeft() + label.getWidth() / 2);
        }
    }
}
