/*
 * Runs 100 ms after the delete task has reset the adapter for a removed last item. It sets the
 * page to the new last index and reattaches the pager to the list.
 */
package com.briravo.image.singleselector;

final class iCameraShowProductImageActivity$15$1$1$1$1$1 implements Runnable {
    final iCameraShowProductImageActivity$15$1$1$1$1 task;

    iCameraShowProductImageActivity$15$1$1$1$1$1(iCameraShowProductImageActivity$15$1$1$1$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.runnable.clickListener.showListener.outer.activity.pager.page = this.task.runnable.clickListener.showListener.position - 1;
        this.task.runnable.clickListener.showListener.outer.activity.pager.attach(this.task.runnable.clickListener.showListener.outer.activity.recyclerView);
    }
}
