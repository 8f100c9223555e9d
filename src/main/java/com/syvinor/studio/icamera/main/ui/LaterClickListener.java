/*
 * Dismisses the dialog it was built with when tapped. showRateDialog attaches it to the "later"
 * text of the rate dialog, so declining only closes the dialog.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Dialog;
import android.view.View;

final class LaterClickListener implements android.view.View.OnClickListener
{

    final SettingsFragment fragment;
    final Dialog dialog;

    LaterClickListener(SettingsFragment settingsfragment, Dialog dialog)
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
