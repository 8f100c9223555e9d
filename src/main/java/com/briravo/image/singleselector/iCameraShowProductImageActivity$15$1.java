/*
 * Runs when the delete confirmation dialog appears and wires its two buttons: confirm goes to the
 * deletion flow and cancel to the dismiss handler. position is the list index to remove, and outer
 * leads back to the activity.
 */
package com.briravo.image.singleselector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class iCameraShowProductImageActivity$15$1 implements DialogInterface.OnShowListener {
    final iCameraShowProductImageActivity$15 outer;
    final AlertDialog dialog;
    final int position;

    iCameraShowProductImageActivity$15$1(iCameraShowProductImageActivity$15 outer, AlertDialog dialog, int position) {
        this.outer = outer;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The buttons only exist after the dialog is shown.
        Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(-1207793);
        // Replacing the button's click handler removes AlertDialog's automatic dismiss, which is
        // why both handlers dismiss the dialog themselves.
        positiveButton.setOnClickListener(new iCameraShowProductImageActivity$15$1$1(this));
        Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(-1207793);
        negativeButton.setOnClickListener(new iCameraShowProductImageActivity$15$1$2(this));
    }
}
