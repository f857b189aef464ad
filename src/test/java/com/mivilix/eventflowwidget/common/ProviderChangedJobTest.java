/*
 * One test follows the provider-changed job through its life. An agenda update broadcast schedules
 * nothing while no widget exists. Once an agenda widget exists, the same broadcast schedules job
 * 1, which is triggered by content changes under CalendarContract.CONTENT_URI, and later
 * broadcasts leave that job in place. Running the job sends one events-update broadcast to the
 * agenda provider and then one to the calendar provider, in that order.
 */
package com.mivilix.eventflowwidget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import com.mivilix.eventflowwidget.HomeScreen;
import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;
import com.mivilix.eventflowwidget.calendar.CalendarWidgetProvider;

import app.agenda.LayoutRes;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderChangedJobTest {
    private static final String AGENDA_EVENTS_UPDATE = "com.mivilix.eventflowwidget.agenda.ACTION_EVENTS_UPDATE";

    @Test
    public void scheduledOnceWhileAWidgetExistsAndUpdatesBothWidgets() {
        Application app = HomeScreen.startDevice();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        Intent update = new Intent(app, AgendaWidgetProvider.class).setAction(AGENDA_EVENTS_UPDATE);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // With no widget placed, the update must not schedule a job.
        assertTrue(jobs.getAllPendingJobs().isEmpty());

        shadowOf(AppWidgetManager.getInstance(app)).createWidget(AgendaWidgetProvider.class, LayoutRes.agenda_main_regular);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // The job is expected under id 1; with no such job, getPendingJob gives null and the next
        // line throws.
        JobInfo job = jobs.getPendingJob(1);
        assertEquals(CalendarContract.CONTENT_URI, job.getTriggerContentUris()[0].getUri());
        // A later broadcast leaves the scheduled job as it is.
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, jobs.getAllPendingJobs().size());
        // assertSame, not assertEquals, so an equal but newly scheduled JobInfo would also fail.
        assertSame(job, jobs.getPendingJob(1));

        // Clear the earlier broadcasts so only those sent by the job are counted.
        shadowOf(app).clearBroadcastIntents();
        // Passing null JobParameters works only as long as onStartJob never reads them.
        Robolectric.buildService(ProviderChangedJob.class).create().get().onStartJob(null);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(AgendaWidgetProvider.class.getName(), sent.get(0).getComponent().getClassName());
        assertEquals(AGENDA_EVENTS_UPDATE, sent.get(0).getAction());
        assertEquals(CalendarWidgetProvider.class.getName(), sent.get(1).getComponent().getClassName());
        assertEquals("com.mivilix.eventflowwidget.calendar.ACTION_EVENTS_UPDATE", sent.get(1).getAction());
    }
}
