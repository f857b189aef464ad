package com.mivilix.eventflowwidget.common;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;
import com.mivilix.eventflowwidget.calendar.CalendarWidgetProvider;

import app.agenda.CalendarUtils;

/**
 * Job service that handles changes in the calendar provider (events being added, removed or changed)
 * by sending an update broadcast to the widgets.
 */
public class ProviderChangedJob extends JobService {

    private final static String TAG = "ProviderChangedJob";

    /**
     * Schedules the job if it hasn't already been scheduled. The job is triggered by changes of the
     * calendar provider content, with a delay of 2000 ms.
     *
     * @param context context where it is called
     */
    public static void scheduleJob(Context context) {
        CalendarUtils.logMessage(TAG, "scheduleJob");

        // If the service is null, the else branch runs and nothing is scheduled.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);

        // If a job for this id is not scheduled, schedule it now
        if (jobScheduler != null && jobScheduler.getPendingJob(1) == null) {
            // Set up the job scheduling for the provider changes
            ComponentName serviceName = new ComponentName(context, ProviderChangedJob.class);
            // Job id 1 must match the id checked with getPendingJob above. A different id would
            // let every call schedule another job.
            JobInfo.Builder builder = new JobInfo.Builder(1, serviceName);

            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(CalendarContract.CONTENT_URI, 0));

            // 2000 ms delay, to avoid lots of updates in short periods of time
            builder.setTriggerContentUpdateDelay(2000L);
            jobScheduler.schedule(builder.build());
        } else {
            CalendarUtils.logMessage(TAG, "Already scheduled");
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CalendarUtils.logMessage(TAG, "onStartJob");

        // Send the update broadcast to the widgets, which will cause them to get the updated events from the provider
        Context context = getApplicationContext();
        context.sendBroadcast(new Intent(context, AgendaWidgetProvider.class).setAction("com.mivilix.eventflowwidget.agenda.ACTION_EVENTS_UPDATE"));
        // Each intent names its provider class, so only that receiver gets the action.
        context.sendBroadcast(new Intent(context, CalendarWidgetProvider.class).setAction("com.mivilix.eventflowwidget.calendar.ACTION_EVENTS_UPDATE"));

        // Indicate that the work is completed
        jobFinished(params, true);
        // Returning false tells JobScheduler that no work continues after this method returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        CalendarUtils.logMessage(TAG, "onStopJob");
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
