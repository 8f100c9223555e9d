/*
 * Reports each picked item's index to the MenuItemListener, which decides what index 0 and the
 * others do. Picks are only highlighted while no listener is set.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** The main menu: item 0 opens the settings, 1 to 11 are the quick settings. */
public class MenuPicker extends PickerView {

    public interface MenuItemListener {
        void onMenuItemSelected(int index);
    }

    private MenuItemListener listener;

    public MenuPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MenuItemListener l) {
        listener = l;
    }

    @Override
    protected void onPicked(int index) {
        if (listener != null) listener.onMenuItemSelected(index);
    }
}
