/*
 * A seek bar fixed to the range 0–100 and started at 50. setColorTemperatureListener wraps one
 * listener so that every progress change reaches onColorTemperatureChanged.
 */
package com.syvinor.studio.icamera.main.ui.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Colour-temperature slider 0–100 (50 = neutral) that reports each change. */
public class ColorTemperatureSeekBar extends SeekBar {

    public interface ColorTemperatureListener {
        void onColorTemperatureChanged(int value);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setProgress(50);
    }

    /**
     * Replaces any OnSeekBarChangeListener set before. The listener is called without a null
     * check, so it must be non-null.
     */
    public void setColorTemperatureListener(final ColorTemperatureListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so a programmatic setProgress is reported just like a drag.
                listener.onColorTemperatureChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
