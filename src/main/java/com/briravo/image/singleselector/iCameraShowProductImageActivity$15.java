/*
 * Handles a tap on the delete control. After a 500 ms debounce it logs an analytics event and uses
 * the pager's current page as an index into mediaPaths. It then shows a confirmation dialog whose
 * message depends on whether the path looks like a video. What happens on confirmation is left to
 * the show listener, which receives the dialog and that index; an out-of-range index shows an
 * error toast instead.
 */
package com.briravo.image.singleselector;

import android.app.AlertDialog;
import android.view.View;

import com.briravo.base.common.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$15
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity activity;

  iCameraShowProductImageActivity$15(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    activity = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - activity.lastClickTime > 500L)
    {
      MobclickAgent.onEvent(activity, "gallery_click_delete");
      // The page is range-checked so that a negative or too-large value falls to the error toast
      // instead of an IndexOutOfBoundsException.
      int i = activity.pager.page;
      if ((i >= 0) && (i < activity.mediaPaths.size()))
      {
        activity.currentPath = activity.mediaPaths.get(i);
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity);
        // This is a substring test, so any path containing ".mp4", such as "/x/clip.mp4", gets the
        // video wording.
        if (activity.currentPath.contains(".mp4"))
          localBuilder.setMessage(R.string.delete_video);
        else
          localBuilder.setMessage(R.string.delete_photo);
        localBuilder.setPositiveButton(R.string.delete, null).setNegativeButton(R.string.cancel, null);
        AlertDialog localAlertDialog = localBuilder.create();
        // Both buttons are registered with no listener; the show listener is handed this dialog
        // and the index i captured now.
        localAlertDialog.setOnShowListener(new iCameraShowProductImageActivity$15$1(this, localAlertDialog, i));
        localAlertDialog.setCancelable(true);
        localAlertDialog.setCanceledOnTouchOutside(false);
        try
        {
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
          ToastUtil.makeText(activity, activity.getResources().getString(R.string.error)).show();
        }
        catch (Exception localException)
        {
        }
      }
      // This runs on the error path too, so error toasts are rate-limited as well; ignored clicks
      // never reach here, so the 500 ms window counts from the last handled tap.
      activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
