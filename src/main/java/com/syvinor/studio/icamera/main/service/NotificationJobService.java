/*
 * Schedules and cancels a periodic job under a fixed id that posts the reminder through
 * NotificationService.postReminder.
 */
package com.syvinor.studio.icamera.main.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

/**
 * The push notification on API 21+: a daily job, scheduled while the settings switch
 * preference_notification_push is on, that posts the reminder.
 */
public class NotificationJobService extends JobService {

    static final int JOB_ID = 1;

    public static void start(Context context) {
        // The period is 24 hours in ms (86400000); scheduling again under JOB_ID replaces the
        // earlier job rather than adding a second one.
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, NotificationJobService.class))
                .setPeriodic(24 * 60 * 60 * 1000L)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }

    public static void stop(Context context) {
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancel(JOB_ID);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        NotificationService.postReminder(this);
        // The posting finishes before this returns, so false tells the system the job is done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: nothing is rescheduled if the job is stopped early.
        return false;
    }
}
