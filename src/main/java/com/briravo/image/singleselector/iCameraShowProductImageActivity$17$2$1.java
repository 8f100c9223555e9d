/*
 * Closes the image details dialog that the background lookup builds, once its OK row is tapped; it
 * holds only the dialog to dismiss and the task.
 */
package com.briravo.image.singleselector;

import android.app.Dialog;
import android.view.View;

final class iCameraShowProductImageActivity$17$2$1
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity$17$2 task;
  final Dialog dialog;

  iCameraShowProductImageActivity$17$2$1(iCameraShowProductImageActivity$17$2 paramTask, Dialog paramDialog)
  {
    task = paramTask;
    dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
