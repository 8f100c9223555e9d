/*
 * Keeps the pager's page in step with the horizontal list. When scrolling settles it hides the
 * progress dialog and restores full opacity, which the delete task may have set to zero. It then
 * derives the page from the visible item range and refreshes page, info and buttons.
 */
package com.briravo.image.singleselector;

import android.support.v7.widget.RecyclerView;

final class iCameraShowProductImageActivity$12 extends RecyclerView.OnScrollListener {
    final iCameraShowProductImageActivity activity;

    iCameraShowProductImageActivity$12(iCameraShowProductImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Other states are skipped so the page is only recalculated once the list has stopped.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            try {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            if (activity.recyclerView != null) {
                activity.recyclerView.setAlpha(1.0f);
            }
            // Mapping examples: 0..0 gives 0, 0..1 gives 1, 5..5 gives 5 and 3..5 gives 4; an
            // empty list reports -1 for both, giving page -1.
            int firstPosition = activity.layoutManager.findFirstVisibleItemPosition();
            int lastPosition = activity.layoutManager.findLastVisibleItemPosition();
            if (firstPosition == 0 && lastPosition == 0) {
                activity.pager.page = 0;
            } else if (firstPosition == 0 && lastPosition == 1) {
                activity.pager.page = 1;
            } else if (firstPosition == lastPosition) {
                activity.pager.page = lastPosition;
            } else {
                activity.pager.page = firstPosition + 1;
            }
            // These refresh calls run in the same order the delete task uses.
            activity.updatePage();
            activity.updateInfo();
            activity.updateButtons();
        }
    }
}
