/*
 * Passes the index of each picked ISO item to the IsoSelectListener. A pick made while no listener
 * is set is only highlighted.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** ISO picker of the pro panel. */
public class IsoPicker extends PickerView {

    public interface IsoSelectListener {
        void onIsoSelected(int index);
    }

    private IsoSelectListener listener;

    public IsoPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(IsoSelectListener l) {
        listener = l;
    }

    @Override
    protected void onPicked(int index) {
        if (listener != null) listener.onIsoSelected(index);
    }
}
