/*
 * Drives the agenda widget provider through the Robolectric app widget host. Tests place widgets,
 * broadcast provider actions, read the rendered views back as text lines and inspect the alarms
 * the provider schedules. Each test starts from default preferences and a single Work calendar,
 * and captures now once so that event times and the expected formatted times agree. view()
 * measures and lays out the host's view at a fixed size before HomeScreen.collect gathers its
 * text. broadcast() idles the main looper so the provider has finished its work before anything is
 * asserted.
 */
package com.mivilix.eventflowwidget.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivilix.eventflowwidget.HomeScreen;

import app.agenda.LayoutRes;
import app.agenda.ViewRes;
import config.AgendaPreferences;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The agenda widget as the home screen drives it. Robolectric registers one instance of the
 * manifest receiver per test and the provider's one-second rebuild throttle reads the real clock,
 * so each test rebuilds through that instance only once (placing the widget uses its own instance).
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaWidgetProviderTest {
    private static final long HOUR = DateUtils.HOUR_IN_MILLIS;
    private Application app;
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;
    private long now;
    private long calendarId;

    @Before
    public void setUp() {
        // The preferences singleton outlives the test's Application: start each test from the defaults.
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        app = HomeScreen.startDevice();
        now = System.currentTimeMillis();
        calendarId = HomeScreen.addCalendar(app, "Work", 0xFF1E88E5);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Every update then inflates the views anew instead of reapplying changes onto the
        // previous view, so getViewFor returns the latest build.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    private int place() {
        // Each call creates a new widget id and makes the provider build that widget for the first
        // time.
        return widgets.createWidget(AgendaWidgetProvider.class, LayoutRes.agenda_main_regular);
    }

    /** The widget as shown, laid out at 800x1000 px. */
    private View view(int widgetId) {
        View view = widgets.getViewFor(widgetId);
        // The fixed 800x1000 px layout gives the list rows real sizes before their text is
        // collected.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1000);
        return view;
    }

    private List<String> lines(int widgetId) {
        List<String> lines = new ArrayList<>();
        HomeScreen.collect(view(widgetId), lines);
        return lines;
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(app, AgendaWidgetProvider.class).setAction(action));
        // Idling runs the receiver and any work it posted, so callers can inspect views or alarms
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String time(long millis) {
        // Times are formatted the way the event rows show them, as the line assertions below
        // expect, so the comparisons hold in any locale the device uses.
        return DateUtils.formatDateTime(app, millis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }

    private static long tomorrowStart() {
        // The extra second past local midnight matches the trigger time the provider schedules for
        // the day change, as eventsUpdateShowsNewEventsAndSetsTheAlarm asserts.
        return LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 1000;
    }

    @Test
    public void placingShowsHeaderDaysAndEventsOrTheNoEventsRow() {
        // The host gives no widget width, so the header shows the short date.
        String header = DateUtils.formatDateTime(app, now, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH);
        assertEquals(List.of(header, "No events"), lines(place()));

        // Both are in progress, so they are today's and not ended whatever the hour.
        HomeScreen.addEvent(app, now - HOUR, now + HOUR, "Standup", "Room 1", false, calendarId);
        HomeScreen.addEvent(app, now - 2 * HOUR, now + 2 * HOUR, "Review", "Room 2", false, calendarId);
        // Ten o'clock tomorrow keeps the Dentist event on the next day whatever the current hour.
        long tomorrow = tomorrowStart() + 10 * HOUR;
        HomeScreen.addEvent(app, tomorrow, tomorrow + HOUR, "Dentist", null, false, calendarId);
        List<String> lines = lines(place());
        // Six lines in this order: the header date, the Today header, two events, the Tomorrow
        // header and its event.
        assertEquals(6, lines.size());
        assertEquals(header, lines.get(0));
        assertTrue(lines.get(1).endsWith("Today | 2 events"));
        // Review starts before Standup, so it is listed first. A row puts the start time, end
        // time, title and location apart by two spaces.
        assertEquals(time(now - 2 * HOUR) + "  " + time(now + 2 * HOUR) + "  Review  Room 2", lines.get(2));
        assertEquals(time(now - HOUR) + "  " + time(now + HOUR) + "  Standup  Room 1", lines.get(3));
        assertTrue(lines.get(4).endsWith("Tomorrow | 1 event"));
        assertEquals(time(tomorrow) + "  " + time(tomorrow + HOUR) + "  Dentist", lines.get(5));
    }

    @Test
    public void tappingAnEventRowOpensItOrToastsWithoutCalendarApp() {
        HomeScreen.addEvent(app, now - HOUR, now + HOUR, "Standup", "Room 1", false, calendarId);
        // Child 0 of the list is the day header; child 1 is the Standup row.
        View row = ((ViewGroup) view(place()).findViewById(ViewRes.agenda_list)).getChildAt(1);
        row.findViewById(ViewRes.agenda_event_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The Standup event is the only event added to a fresh database, so its id is 1.
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 1), view.getData());

        // With activity checking on, startActivity fails when nothing resolves the intent, so the
        // second click takes the toast path instead.
        shadowOf(app).checkActivities(true);
        row.findViewById(ViewRes.agenda_event_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No calendar app found"));
    }

    /** The provider's rule: before :30 the begin is :30 of the hour, else the next full hour. */
    private static long nextHalfHour(long millis) {
        // Example: 10:12 becomes 10:30 and 10:45 becomes 11:00. Seconds and milliseconds keep
        // their values.
        Calendar start = new GregorianCalendar();
        start.setTimeInMillis(millis);
        if (start.get(Calendar.MINUTE) < 30) {
            start.set(Calendar.MINUTE, 30);
        } else {
            start.set(Calendar.MINUTE, 0);
            start.add(Calendar.HOUR_OF_DAY, 1);
        }
        return start.getTimeInMillis();
    }

    @Test
    public void newEventButtonOpensInsertAtNextHalfHour() {
        // Sampling before and after the broadcast brackets the begin time, so the test still
        // passes if a half-hour boundary is crossed while it runs.
        long before = nextHalfHour(System.currentTimeMillis());
        broadcast(AgendaWidgetProvider.ACTION_CREATE_NEW_EVENT);
        long after = nextHalfHour(System.currentTimeMillis());
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        assertTrue(before <= begin && begin <= after);
        // The proposed event always lasts exactly one hour.
        assertEquals(begin + HOUR, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void eventsUpdateShowsNewEventsAndSetsTheAlarm() {
        int widgetId = place();
        // Placing alone schedules one alarm, for just after tomorrow's local midnight.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(tomorrowStart(), alarms.getNextScheduledAlarm().getTriggerAtMs());

        HomeScreen.addEvent(app, now + 600000, now + HOUR, "Lunch", null, false, calendarId);
        broadcast("com.mivilix.eventflowwidget.agenda.ACTION_EVENTS_UPDATE");
        assertTrue(lines(widgetId).contains(time(now + 600000) + "  " + time(now + HOUR) + "  Lunch"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // After Lunch is added, the single alarm moves to whichever comes first: the lunch start
        // ten minutes ahead or the day change. The count stays at one, so the alarm is replaced
        // rather than added.
        assertEquals(Math.min(now + 600000, tomorrowStart()), alarms.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void settingsChangedRebuildsAndDisablingCancelsBothAlarms() {
        int widgetId = place();
        AgendaPreferences settings = AgendaPreferences.getInstance(app);
        settings.showAgendaHeader = false;
        // The change is saved before the broadcast that triggers the rebuild.
        settings.save();
        broadcast(AgendaWidgetProvider.ACTION_SETTINGS_CHANGED);
        // With the header off, only the placeholder row is left.
        assertEquals(List.of("No events"), lines(widgetId));

        // The test sets the weather alarm itself, so that disabling can be shown to cancel it
        // along with the provider's own day-change alarm.
        app.getSystemService(AlarmManager.class).set(AlarmManager.RTC, now + HOUR,
                AgendaWidgetProvider.getWeatherUpdateIntent(app));
        assertEquals(2, alarms.getScheduledAlarms().size());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
