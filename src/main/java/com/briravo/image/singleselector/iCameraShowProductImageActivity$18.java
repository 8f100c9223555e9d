/*
 * Handles a tap on the home control: after the 500 ms debounce it calls goHome on the activity and
 * then starts a new debounce window.
 */
package com.briravo.image.singleselector;

import android.view.View;

final class iCameraShowProductImageActivity$18
  implements View.OnClickListener
{
  final iCameraShowProductImageActivity activity;

  iCameraShowProductImageActivity$18(iCameraShowProductImageActivity paramiCameraShowProductImageActivity)
  {
    activity = paramiCameraShowProductImageActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Ignore clicks that follow the previous one within 500 ms
    if (System.currentTimeMillis() - activity.lastClickTime > 500L)
    {
      iCameraShowProductImageActivity.goHome(activity);
      // This is set after goHome returns, so the 500 ms window starts once navigation has been
      // requested.
      activity.lastClickTime = System.currentTimeMillis();
    }
  }
}
