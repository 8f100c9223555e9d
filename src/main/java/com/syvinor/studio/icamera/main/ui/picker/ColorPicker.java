/*
 * Hands the index of the tapped colour-effect item to one ColorSelectListener. With no listener
 * set, the item is still highlighted but nothing is reported.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** Colour-effect picker of the pro panel. */
public class ColorPicker extends PickerView {

    public interface ColorSelectListener {
        void onColorSelected(int index);
    }

    private ColorSelectListener listener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ColorSelectListener l) {
        listener = l;
    }

    @Override
    protected void onPicked(int index) {
        if (listener != null) listener.onColorSelected(index);
    }
}
