/*
 * Forwards the index of each white-balance item that is tapped or picked in code to the
 * WhiteBalanceSelectListener. Without one, only the yellow highlight changes.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** White-balance picker of the pro panel. */
public class WhiteBalancePicker extends PickerView {

    public interface WhiteBalanceSelectListener {
        void onWhiteBalanceSelected(int index);
    }

    private WhiteBalanceSelectListener listener;

    public WhiteBalancePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(WhiteBalanceSelectListener l) {
        listener = l;
    }

    @Override
    protected void onPicked(int index) {
        if (listener != null) listener.onWhiteBalanceSelected(index);
    }
}
