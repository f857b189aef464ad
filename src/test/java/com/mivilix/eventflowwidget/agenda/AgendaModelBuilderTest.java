/*
 * Checks which rows the agenda model builds from the calendar's instances under different
 * settings. Each test adds events through HomeScreen to a fresh Robolectric device, then builds a
 * new AgendaModelBuilder and flattens its rows into one space-joined string. setUp clears the
 * preferences singleton before fetching it, so every test starts from the default settings. Tests
 * then change fields of that one shared settings object directly, and rows() builds again with
 * whatever those fields hold at the time. Day headers print as "#n" and event rows as titles, so
 * each expected string pins down both order and grouping.
 */
package com.mivilix.eventflowwidget.agenda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.format.DateUtils;

import com.mivilix.eventflowwidget.HomeScreen;

import config.AgendaPreferences;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The rules by which the agenda's rows are built from the calendar's instances. */
@RunWith(RobolectricTestRunner.class)
public class AgendaModelBuilderTest {
    private static final long HOUR = DateUtils.HOUR_IN_MILLIS;
    private Application app;
    private AgendaPreferences settings;
    private long calendarId;

    @Before
    public void setUp() {
        // Clearing the static singleton has to come before getInstance, or settings changed by an
        // earlier test would carry over into this one.
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        app = HomeScreen.startDevice();
        settings = AgendaPreferences.getInstance(app);
        calendarId = HomeScreen.addCalendar(app, "Work", 0xFF1E88E5);
    }

    /** Local midnight of the day {@code days} from today, plus {@code hours}. */
    private static long day(int days, long hours) {
        // Example: day(1, 10) is 10:00 local time tomorrow. Negative hours reach back into the
        // previous day, so day(0, -2) is 22:00 yesterday.
        return LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + hours * HOUR;
    }

    private void add(String title, long begin, long end) {
        HomeScreen.addEvent(app, begin, end, title, null, false, calendarId);
    }

    /** The rows in order: "#n" a day header n days from today, else the event's title. */
    private String rows() {
        AgendaModelBuilder model = new AgendaModelBuilder(app, settings);
        model.buildModel();
        // Subtracting this value from row.day gives the offset from today that is printed after
        // "#", so a header for tomorrow prints as #1.
        int today = (int) LocalDate.now().toEpochDay() + 2440588;
        List<String> rows = new ArrayList<>();
        for (Object o : model.rows) {
            AgendaModelBuilder.AgendaRow row = (AgendaModelBuilder.AgendaRow) o;
            // Type 0 marks a day header. Any other row holds an index into model.events, and that
            // event's title is printed.
            rows.add(row.type == 0 ? "#" + (row.day - today)
                    : ((AgendaModelBuilder.EventEntry) model.events.get(row.index)).title);
        }
        return String.join(" ", rows);
    }

    @Test
    public void onlyTheShownDaysAreListed() {
        settings.agendaMaxDayShown = 3;
        add("Third day", day(2, 10), day(2, 11));
        add("Fourth day", day(3, 10), day(3, 11));
        add("Next week", day(7, 10), day(7, 11));
        // With three days shown, only offsets 0 to 2 qualify, so the day-3 and day-7 events drop
        // out. Empty days get no header under the default settings.
        assertEquals("#2 Third day", rows());
    }

    @Test
    public void multidayEventsAndAllDayEventsFirst() {
        add("Trip", day(-1, 12), day(1, 12));
        // The all-day event runs from UTC midnight to UTC midnight of tomorrow, while the timed
        // events here use local midnight.
        long tomorrowUtc = LocalDate.now().plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        HomeScreen.addEvent(app, tomorrowUtc, tomorrowUtc + DateUtils.DAY_IN_MILLIS, "Holiday", null, true, calendarId);
        settings.showMultidayEvents = 0;
        // At 0 the trip, which spans yesterday to tomorrow, is listed on each shown day it covers;
        // at 1 it appears only once, under today. On day 1 the all-day Holiday comes before the
        // Trip.
        assertEquals("#0 Trip #1 Holiday Trip", rows());
        settings.showMultidayEvents = 1;
        assertEquals("#0 Trip #1 Holiday", rows());
    }

    @Test
    public void endedEventsOfTodayOnlyWithShowPastTodayEvents() {
        add("Yesterday", day(0, -2), day(0, -1));
        // Early lasts one millisecond from local midnight, so it has always ended by the time the
        // test runs. It is listed only once past events of today are allowed.
        add("Early", day(0, 0), day(0, 0) + 1);
        add("Later", day(1, 10), day(1, 11));
        assertEquals("#1 Later", rows());
        settings.showPastTodayEvents = true;
        assertEquals("#0 Early #1 Later", rows());
    }

    @Test
    public void onlyTheChosenCalendarsWithPermission() {
        long other = HomeScreen.addCalendar(app, "Home", 0xFFE53935);
        add("Work meeting", day(1, 10), day(1, 11));
        HomeScreen.addEvent(app, day(1, 12), day(1, 13), "Home chores", null, false, other);
        settings.displayedCalendars.add((int) other);
        assertEquals("#1 Home chores", rows());
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_CALENDAR);
        // Without READ_CALENDAR the model is empty, with no headers and no placeholder rows.
        assertEquals("", rows());
    }

    @Test
    public void emptyDaysGetAHeaderOrAPlaceholder() {
        settings.agendaMaxDayShown = 2;
        assertEquals("", rows());
        settings.showDaysWithoutEvents = 2;
        assertEquals("#0 #1", rows());
        settings.showDaysOnTheLeft = true;
        // With the days shown on the left, each empty day becomes a "No events" placeholder
        // instead of a header.
        assertEquals("No events No events", rows());
        settings.noEventsBlank = true;
        // noEventsBlank turns each placeholder into an empty string, so the two rows join into a
        // single space.
        assertEquals(" ", rows());
    }
}
