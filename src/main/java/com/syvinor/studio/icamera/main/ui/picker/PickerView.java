/*
 * Builds one white TextView per label in a horizontal row. A tap, or a direct call to pick,
 * recolours the previous selection white and the new one yellow, stores the index, and then calls
 * the subclass's onPicked.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of text items; tapping one marks it and hands its index to the subclass's listener. */
public abstract class PickerView extends LinearLayout {

    /**
     * -1 means nothing is picked. setItems does not reset it, so a stale index past the new item
     * count is skipped by the bounds check in pick.
     */
    private int selected = -1;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<String> labels) {
        // Dropping the old views also drops their highlight.
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(labels.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(20, 10, 20, 10);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(index);
                }
            });
            addView(item);
        }
    }

    public void pick(int index) {
        // This bounds check lets pick run safely after setItems has shrunk or emptied the row.
        if (selected >= 0 && selected < getChildCount()) {
            ((TextView) getChildAt(selected)).setTextColor(Color.WHITE);
        }
        // The new index is not checked, so it must lie between 0 and the item count minus one.
        selected = index;
        ((TextView) getChildAt(index)).setTextColor(Color.YELLOW);
        onPicked(index);
    }

    protected abstract void onPicked(int index);
}
