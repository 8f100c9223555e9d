/*
 * Click listener for a dialog button: it runs onDialogConfirm on the activity first, then
 * dismisses the dialog it was created with.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Dialog;
import android.view.View;

final class iCameraMainActivity$89
        implements View.OnClickListener
{
    final iCameraMainActivity activity;
    final Dialog dialog;

    iCameraMainActivity$89(iCameraMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onDialogConfirm();
        this.dialog.dismiss();
    }
}
