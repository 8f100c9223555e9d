/*
 * Once the dialog is shown, gives its positive button a custom text colour and makes it only
 * dismiss the dialog.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

final class iCameraMainActivity$129 implements DialogInterface.OnShowListener {
    final /* synthetic */ AlertDialog alertDialog;
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$129(iCameraMainActivity icameramainactivity, AlertDialog dialog) {
        this.activity = icameramainactivity;
        this.alertDialog = dialog;
    }

    public final void onShow(DialogInterface dialogInterface) {
        // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns the button only after the
        // dialog has been created, which onShow guarantees.
        Button button = this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(-542411);
        // Setting the view's own click listener replaces the dialog's built-in button handler, so
        // a tap dismisses the dialog and does nothing else.
        button.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
