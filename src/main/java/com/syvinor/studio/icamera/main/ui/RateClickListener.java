/*
 * Handles the rate button of the rate dialog. It opens the app's store listing through
 * SettingsFragment.openStoreListing, using the host activity's own package name, and then
 * dismisses the dialog.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Dialog;
import android.view.View;

final class RateClickListener implements android.view.View.OnClickListener
{

    final SettingsFragment fragment;
    final Dialog dialog;

    RateClickListener(SettingsFragment settingsfragment, Dialog dialog)
    {
        super();
        fragment = settingsfragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        SettingsFragment.openStoreListing(fragment.getActivity(), fragment.getActivity().getPackageName());
        dialog.dismiss();
    }
}
