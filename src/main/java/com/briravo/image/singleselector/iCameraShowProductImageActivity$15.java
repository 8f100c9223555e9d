package com.briravo.image.singleselector;

import android.app.AlertDialog;
import android.view.View;

import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Click handler that asks for confirmation before deleting the selected gallery item; the actual
 * deletion is wired up when the dialog is shown.
 */
final class iCameraShowProductImageActivity$15
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity this$0;

  iCameraShowProductImageActivity$15(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    this$0 = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this$0.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(this$0, "gallery_click_delete");
      int i = this$0.gallery.selectedPosition;
      // An out-of-range selection, including -1 for nothing selected, shows an error toast instead
      // of a dialog.
      if ((i >= 0) && (i < this$0.imagePaths.size()))
      {
        this$0.currentPath = ((String)this$0.imagePaths.get(i));
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this$0);
        // Any path containing ".mp4" anywhere is treated as a video for the dialog message.
        if (this$0.currentPath.contains(".mp4"))
          localBuilder.setMessage(ResIds.StringResIds.delete_video);
        else
          localBuilder.setMessage(ResIds.StringResIds.delete_photo);
        // Both buttons get a null listener here so the positive button can be replaced in the show
        // listener, which receives the selected position.
        localBuilder.setPositiveButton(ResIds.StringResIds.delete, null).setNegativeButton(ResIds.StringResIds.cancel, null);
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.setOnShowListener(new iCameraShowProductImageActivity$15$1(this, localAlertDialog, i));
        localAlertDialog.setCancelable(true);
        // Back still dismisses the dialog, but a touch outside does not.
        localAlertDialog.setCanceledOnTouchOutside(false);
        try
        {
          // A failure to show the dialog, for example when the activity is finishing, is
          // swallowed.
          localAlertDialog.show();
        }
        catch (Exception localException)
        {
        }
      }
      else
      {
        try
        {
          ToastUtil.makeText(this$0, this$0.getResources().getString(ResIds.StringResIds.error)).show();
        }
        catch (Exception localException)
        {
        }
      }
      // The timestamp is updated even when the selection was invalid, so an error toast also
      // starts the 500 ms window.
      this$0.lastClickTime = System.currentTimeMillis();
    }
  }
}
