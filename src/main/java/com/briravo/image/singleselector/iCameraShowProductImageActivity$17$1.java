/*
 * Closes the video details dialog when its OK row is tapped; the dialog reference is fixed at
 * construction, after the dialog has been created.
 */
package com.briravo.image.singleselector;

import android.app.Dialog;
import android.view.View;

final class iCameraShowProductImageActivity$17$1
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity$17 listener;
  final Dialog dialog;

  iCameraShowProductImageActivity$17$1(iCameraShowProductImageActivity$17 paramListener, Dialog paramDialog)
  {
    listener = paramListener;
    dialog = paramDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.dialog.dismiss();
  }
}
