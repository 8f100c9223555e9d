package com.briravo.image.singleselector;

import android.view.View;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Date;

/**
 * Click handler that opens the editor on the selected image and writes the result to a new
 * timestamped file.
 */
final class iCameraShowProductImageActivity$16
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity this$0;

  iCameraShowProductImageActivity$16(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    this$0 = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - this$0.lastClickTime > 500L)
    {
      try
      {
        int i = this$0.pager.page;
        if ((i >= 0) && (i < this$0.mediaPaths.size()))
        {
          this$0.currentPath = ((String)this$0.mediaPaths.get(i));
          // Paths rejected by this check return early, which also skips updating lastClickTime.
          if (!iCameraShowProductImageActivity.isEditableImage(this$0.currentPath))
            return;
          MobclickAgent.onEvent(this$0, "gallery_cilck_edit");
          String str = iCameraShowProductImageActivity.editedPhotoDir(this$0);
          File localFile1 = new File(str);
          // mkdirs failure is not checked; the editor then receives a path in a missing directory.
          if (!localFile1.exists())
            localFile1.mkdirs();
          // The name carries the formatted current time, so two edits within one format unit would
          // produce the same file name.
          File localFile2 = new File(localFile1, "IMG_" + this$0.fileNameFormat.format(new Date()) + ".jpg");
          this$0.editOutputPath = localFile2.getAbsolutePath();
          iCameraEditorActivity.start(this$0, this$0.currentPath, this$0.editOutputPath, "single_image_to_edit");
        }
      }
      catch (Exception localException)
      {
      }
      this$0.lastClickTime = System.currentTimeMillis();
    }
  }
}
