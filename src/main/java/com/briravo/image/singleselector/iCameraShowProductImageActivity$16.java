/*
 * Handles a tap on the edit control. After the 500 ms debounce it resolves the current pager item,
 * and only for an item that passes isEditableImage does it create the output folder, record a new
 * timestamped JPEG path in editOutputPath and start the editor with the source and that path. Any
 * exception is swallowed.
 */
package com.briravo.image.singleselector;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

final class iCameraShowProductImageActivity$16
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity activity;

  iCameraShowProductImageActivity$16(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    activity = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - activity.lastClickTime > 500L)
    {
      try
      {
        int i = activity.pager.page;
        if ((i >= 0) && (i < activity.mediaPaths.size()))
        {
          activity.currentPath = ((String)activity.mediaPaths.get(i));
          // This return leaves before lastClickTime is updated, so a tap on a non-editable item
          // starts no new 500 ms window.
          if (!iCameraShowProductImageActivity.isEditableImage(activity.currentPath))
            return;
          MobclickAgent.onEvent(activity, "gallery_cilck_edit");
          String str = iCameraShowProductImageActivity.editedPhotoDir(activity);
          File localFile1 = new File(str);
          if (!localFile1.exists())
            localFile1.mkdirs();
          // The name is "IMG_" plus the current time in fileNameFormat plus ".jpg", inside the
          // folder returned by editedPhotoDir.
          File localFile2 = new File(localFile1, "IMG_" + activity.fileNameFormat.format(new Date()) + ".jpg");
          activity.editOutputPath = localFile2.getAbsolutePath();
          iCameraEditorActivity.start(activity, activity.currentPath, activity.editOutputPath, "single_image_to_edit");
        }
      }
      catch (Exception localException)
      {
      }
      activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
