/*
 * Opens the video preview screen for a recorded file, passing the file path and the recording
 * length in seconds, then logs an analytics event.
 */
package com.syvinor.studio.icamera.main.ui;

import android.content.Intent;

import com.google.android.material.R;
import com.umeng.analytics.MobclickAgent;

final class iCameraMainActivity$61
    implements Runnable
{

    @Override
    public final void run()
    {
        // Elapsed time is measured from the activity's recording start time to the moment this
        // runs, not to when recording stopped.
        long l = System.currentTimeMillis() - activity.recordingStartTime;
        Intent intent = new Intent(activity, iCameraShowVideoActivity.class);
        // l / 1000L is integer division, so 2999 ms becomes 2 before rounding, and the extra is
        // always whole seconds, rounded down.
        intent.putExtra("video_time", Math.round(l / 1000L));
        intent.putExtra("saved_media_file", videoPath);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing preview instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        int i = R.anim.design_snackbar_in;
        activity.overridePendingTransition(i, 0);
        MobclickAgent.onEvent(activity, "main_click_shortvideo");
    }

    iCameraMainActivity$61(iCameraMainActivity icameramainactivity, String s)
    {
        activity = icameramainactivity;
        videoPath = s;
    }

    final iCameraMainActivity activity;
    final String videoPath;
}
