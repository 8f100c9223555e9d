/*
 * Forwards each picked item's index to the FocusSelectListener, if one is set. The highlighting
 * itself is done by PickerView before onPicked runs.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** Focus-mode picker of the pro panel. */
public class FocusPicker extends PickerView {

    public interface FocusSelectListener {
        void onFocusModeSelected(int index);
    }

    private FocusSelectListener listener;

    public FocusPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null makes later picks silent.
     */
    public void setListener(FocusSelectListener l) {
        listener = l;
    }

    @Override
    protected void onPicked(int index) {
        if (listener != null) listener.onFocusModeSelected(index);
    }
}
