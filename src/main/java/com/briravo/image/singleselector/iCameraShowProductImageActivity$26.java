package com.briravo.image.singleselector;

/**
 * Rebinds the pager from the first item, closes the loading dialog and shows the pager.
 */
final class iCameraShowProductImageActivity$26
        implements Runnable
{
    iCameraShowProductImageActivity$26(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void run()
    {
        activity.imageAdapter.currentPosition = 0;
        activity.imageAdapter.bind(activity.imagePager);
        try
        {
            // Any exception from dismissing, for example after the window has gone, is swallowed.
            if(activity.loadingDialog != null && activity.loadingDialog.isShowing())
            {
                activity.loadingDialog.dismiss();
            }
        }
        catch(java.lang.Exception exception) { }
        activity.imagePager.setAlpha(1.0F);
    }

    final iCameraShowProductImageActivity activity;
}
