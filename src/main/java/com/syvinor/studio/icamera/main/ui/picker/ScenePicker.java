/*
 * Gives the index of each picked scene item to the SceneSelectListener. If no listener is set, the
 * pick only changes the highlight.
 */
package com.syvinor.studio.icamera.main.ui.picker;

import android.content.Context;
import android.util.AttributeSet;

/** Scene-mode picker of the pro panel. */
public class ScenePicker extends PickerView {

    public interface SceneSelectListener {
        void onSceneSelected(int index);
    }

    private SceneSelectListener listener;

    public ScenePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(SceneSelectListener l) {
        listener = l;
    }

    @Override
    protected void onPicked(int index) {
        if (listener != null) listener.onSceneSelected(index);
    }
}
