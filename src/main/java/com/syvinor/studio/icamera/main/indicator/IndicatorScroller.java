package com.syvinor.studio.icamera.main.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Scrolls the mode labels so the selected one is centred and reports when the scroll settles. */
public class IndicatorScroller extends HorizontalScrollView {

    public interface OnScrollSettledListener {
        void onScrollSettled();
    }

    private OnScrollSettledListener settledListener;

    public IndicatorScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnScrollSettledListener(OnScrollSettledListener listener) {
        settledListener = listener;
    }

    /** Centres x and tells the listener once the scroll has ended. */
    void settleAt(int x) {
        smoothScrollTo(Math.max(0, x - getWidth() / 2), 0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (settledListener != null) settledListener.onScrollSettled();
            }
        }, 250);
    }
}
