/*
 * Task that completes a list refresh: it resets the pager to page 0, attaches it to recyclerView,
 * dismisses any showing loading dialog and makes the list fully opaque.
 */
package com.briravo.image.singleselector;

final class iCameraShowProductImageActivity$27
        implements Runnable
{
    iCameraShowProductImageActivity$27(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void run()
    {
        activity.pager.page = 0;
        activity.pager.attach(activity.recyclerView);
        // Any exception from checking or dismissing the dialog is ignored, so the list still
        // becomes visible.
        try
        {
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.dismiss();
            }
        }
        catch(java.lang.Exception exception) { }
        activity.recyclerView.setAlpha(1.0F);
    }

    final iCameraShowProductImageActivity activity;
}
