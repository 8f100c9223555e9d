/*
 * Press-and-hold handler for the compare button: pressing down calls showOriginalPreview and shows the
 * pressed icon, and lifting calls reapplyFilter and restores the normal icon.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$124 implements View.OnTouchListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$124(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Any action other than down and up, such as a move, changes
        // nothing.
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iCameraMainActivity.showOriginalPreview(this.activity);
                this.activity.compareButton.setImageResource(R.drawable.ic_compare_pressed);
                break;
            case MotionEvent.ACTION_UP:
                iCameraMainActivity.reapplyFilter(this.activity);
                this.activity.compareButton.setImageResource(R.drawable.ic_compare);
                break;
        }
        // Returning true for the DOWN event is what makes the later UP event arrive here.
        return true;
    }
}
