/*
 * Dismisses the dialog it was built with when tapped. showRateDialog attaches it to the close
 * image of the rate dialog, so tapping that image closes the dialog without opening anything.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Dialog;
import android.view.View;

final class CloseDialogClickListener implements android.view.View.OnClickListener
{

    final SettingsFragment fragment;
    final Dialog dialog;

    CloseDialogClickListener(SettingsFragment settingsfragment, Dialog dialog)
    {
        super();
        fragment = settingsfragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
