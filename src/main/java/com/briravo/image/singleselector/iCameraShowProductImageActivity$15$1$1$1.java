/*
 * Started from the delete confirmation, it dismisses the dialog and then launches the background
 * delete task. Each step has its own catch, so a failed dismiss still lets deletion start.
 */
package com.briravo.image.singleselector;

final class iCameraShowProductImageActivity$15$1$1$1 implements Runnable {
    final iCameraShowProductImageActivity$15$1$1 clickListener;

    iCameraShowProductImageActivity$15$1$1$1(iCameraShowProductImageActivity$15$1$1 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        try {
            this.clickListener.showListener.dialog.dismiss();
        } catch (Exception e) {
        }
        try {
            new iCameraShowProductImageActivity$15$1$1$1$1(this).execute(new Void[0]);
        } catch (Exception e2) {
        }
    }
}
