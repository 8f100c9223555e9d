/*
 * Handles the cancel button of the delete dialog: it clears the activity's deleting flag and
 * dismisses the dialog, ignoring any dismiss failure.
 */
package com.briravo.image.singleselector;

import android.view.View;

final class iCameraShowProductImageActivity$15$1$2 implements View.OnClickListener {
    final iCameraShowProductImageActivity$15$1 showListener;

    iCameraShowProductImageActivity$15$1$2(iCameraShowProductImageActivity$15$1 showListener) {
        this.showListener = showListener;
    }

    @Override
    public final void onClick(View v) {
        this.showListener.outer.activity.deleting = false;
        try {
            this.showListener.dialog.dismiss();
        } catch (Exception e) {
        }
    }
}
