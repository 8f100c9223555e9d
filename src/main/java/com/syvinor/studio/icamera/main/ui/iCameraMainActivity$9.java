/*
 * Runnable that lowers the current thread to priority 10, Android's background priority, and then
 * runs runBackgroundTask on it.
 */
package com.syvinor.studio.icamera.main.ui;

import android.os.Process;

final class iCameraMainActivity$9
        implements Runnable
{
    final iCameraMainActivity activity;

    iCameraMainActivity$9(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.activity.runBackgroundTask();
    }
}
