/*
 * Tests the calendar widget's month and week grids through the Robolectric widget host. Tests
 * place widgets, resize them through widget options and send the provider's ACTION_ broadcasts
 * tagged with the widget id. They then read back the header text, the weekday line and the grid of
 * day cells. The provider keeps the shown period in static fields, which setUp resets to today
 * along with the preferences singleton. The grid is a ViewGroup of week rows whose children are
 * day cells. An event mark is detected by sampling one pixel of the bitmap in a cell's colours
 * image, and today by the colour filter on the cell's background.
 */
package com.mivilix.eventflowwidget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilix.eventflowwidget.HomeScreen;

import app.agenda.LayoutRes;
import app.agenda.ViewRes;
import app.clicklisteners.CalendarPreferences;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
// Native graphics: the event marks are pixels drawn into a bitmap (SQLite needs the same native runtime).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarWidgetProviderTest {
    /**
     * Each action string is this prefix followed by a name such as NEXT_PERIOD.
     */
    private static final String ACTION = "com.mivilix.eventflowwidget.calendar.ACTION_";
    private Application app;
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void setUp() {
        app = HomeScreen.startDevice();
        // Static across tests: the preferences singleton and the displayed period.
        ReflectionHelpers.setStaticField(CalendarPreferences.class, "instance", null);
        Calendar now = Calendar.getInstance();
        CalendarWidgetProvider.currentYear = now.get(Calendar.YEAR);
        CalendarWidgetProvider.currentMonth = now.get(Calendar.MONTH);
        CalendarWidgetProvider.currentDay = now.get(Calendar.DAY_OF_MONTH);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Every update inflates the views anew, so getViewFor always returns the latest build.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @Test
    public void monthGridShowsHeaderWeekdaysDaysWithEventsAndToday() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The second day can never equal today.
        int other = today == 15 ? 16 : 15;
        long cal = HomeScreen.addCalendar(app, "Work", 0xFF1E88E5);
        HomeScreen.addEvent(app, at(today, 10), at(today, 11), "Standup", "", false, cal);
        HomeScreen.addEvent(app, at(other, 10), at(other, 11), "Review", "", false, cal);
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);

        List<String> lines = texts();
        assertEquals(month(0, false), lines.get(0));
        assertEquals(weekdays(), lines.get(1));
        assertEquals(8, lines.size());
        List<View> cells = cells();
        int first = 0;
        // first ends at the index of the cell showing day 1, so day d of the month sits at index
        // first + d - 1. A previous month never shows a 1 before its end, so cells ahead of that
        // index belong to it.
        while (!dayText(cells.get(first)).equals("1")) {
            first++;
        }
        // The default month view has six rows of seven days, so there are 42 cells.
        for (int i = 0; i < 42; i++) {
            boolean event = i == first + today - 1 || i == first + other - 1;
            assertEquals("event mark in cell " + i, event, hasMark(cells.get(i)));
        }
        PorterDuffColorFilter todayTint = new PorterDuffColorFilter(
                CalendarPreferences.getInstance(app).currentDayBackgroundColor | 0xFF000000, PorterDuff.Mode.SRC_ATOP);
        assertEquals(todayTint, background(cells.get(first + today - 1)));
        assertNotEquals(todayTint, background(cells.get(first + other - 1)));
    }

    @Test
    public void weekRowsFollowTheWidgetHeight() {
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
        assertEquals(6, rows());
        // With the header shown, a height range of 100 to 150 fits two week rows and 100 to 140
        // only one, with the header hidden to make room. With the header turned off, 100 to 150
        // fits three rows, and 191 to 400 fits all six.
        resize(100, 150);
        assertEquals(2, rows());
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(ViewRes.calendar_header).getVisibility());
        resize(100, 140);
        assertEquals(1, rows());
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(ViewRes.calendar_header).getVisibility());
        // This is changed on the singleton without saving; the next resize rebuilds the widget
        // using it.
        CalendarPreferences.getInstance(app).showCalendarHeader = false;
        resize(100, 150);
        assertEquals(3, rows());
        resize(191, 400);
        assertEquals(6, rows());
    }

    @Test
    public void periodButtonsShiftMonthsOrWeeksAndDailyUpdateReturnsToToday() {
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
        // With no height given, the full month view stays, so the period buttons step by months.
        resize(0, 0);
        send("NEXT_PERIOD");
        assertEquals(month(1, true), texts().get(0));
        send("PREVIOUS_PERIOD");
        send("PREVIOUS_PERIOD");
        assertEquals(month(-1, true), texts().get(0));
        send("CURRENT_PERIOD");
        assertEquals(month(0, true), texts().get(0));
        send("PREVIOUS_PERIOD");
        // DAILY_UPDATE brings the period back to the current month even after stepping away.
        send("DAILY_UPDATE");
        assertEquals(month(0, true), texts().get(0));

        resize(100, 150);
        // In the two-row view the first cell is the Sunday of the current week, and each step
        // moves 14 days, the span of the two rows shown.
        assertEquals(weekStart(0), dayText(cells().get(0)));
        send("NEXT_PERIOD");
        assertEquals(weekStart(14), dayText(cells().get(0)));
        send("PREVIOUS_PERIOD");
        send("PREVIOUS_PERIOD");
        assertEquals(weekStart(-14), dayText(cells().get(0)));

        // A second, two-row widget drawn last: next on the month widget still steps by months.
        int monthWidget = id;
        send("CURRENT_PERIOD");
        resize(0, 0);
        // The new widget is made two-row while the month widget keeps its full height. id is then
        // pointed back at the month widget so that texts() reads it.
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
        resize(100, 150);
        id = monthWidget;
        for (int i = 0; i < 2; i++) {
            // The month widget's own next button is clicked twice, and it must move two months,
            // not two fortnights.
            widgets.getViewFor(id).findViewById(ViewRes.calendar_next_month).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(month(2, true), texts().get(0));
    }

    @Test
    public void dailyAlarmIsSetAtMidnightWhenEnabledAndCancelledWhenDisabled() {
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // This builds tomorrow at 00:00:00.000 local time. The alarm may fire up to a minute
        // later, but never earlier.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long late = alarm.getTriggerAtMs() - midnight.getTimeInMillis();
        assertTrue("alarm " + late + " ms after midnight", late >= 0 && late < 60_000);
        // The shadow of the PendingIntent gives back the Intent it wraps.
        assertEquals(ACTION + "DAILY_UPDATE", shadowOf(alarm.operation).getSavedIntent().getAction());

        app.sendBroadcast(new Intent(app, CalendarWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void eventsUpdateAndSettingsChangedRedraw() {
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // The calendar and event are added after placing, so only the EVENTS_UPDATE redraw can
        // make the mark appear.
        HomeScreen.addEvent(app, at(today, 10), at(today, 11), "Late", "", false,
                HomeScreen.addCalendar(app, "Work", 0xFFE53935));
        send("EVENTS_UPDATE");
        int marks = 0;
        for (View cell : cells()) {
            marks += hasMark(cell) ? 1 : 0;
        }
        assertEquals(1, marks);

        CalendarPreferences prefs = CalendarPreferences.getInstance(app);
        prefs.showWeekNumber = true;
        prefs.save();
        send("SETTINGS_CHANGED");
        // With week numbers on, the weekday line gains a leading # column and each week row gains
        // an eighth cell.
        assertEquals("#  " + weekdays(), texts().get(1));
        assertEquals(8, ((ViewGroup) grid().getChildAt(0)).getChildCount());
    }

    @Test
    public void weekViewStartingAtTheMonthsEndMarksItsLastDays() {
        long cal = HomeScreen.addCalendar(app, "Work", 0xFF1E88E5);
        Calendar last = Calendar.getInstance();
        // The seconds and milliseconds of the current time are kept, and the event lasts one hour.
        last.set(2027, Calendar.FEBRUARY, 20, 10, 0);
        HomeScreen.addEvent(app, last.getTimeInMillis(), last.getTimeInMillis() + 3600000L, "Trip", "", false, cal);
        // Three week rows make 21 cells, in a period that starts in January and ends in February.
        CalendarPreferences.getInstance(app).numWeeksShown = 3;
        // Sunday, January 31, 2027: the three rows run to Saturday, February 20.
        CalendarWidgetProvider.currentYear = 2027;
        CalendarWidgetProvider.currentMonth = Calendar.JANUARY;
        CalendarWidgetProvider.currentDay = 31;
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
        assertEquals("31", dayText(cells().get(0)));
        // Cell 20 is the last cell of the third row, February 20. It must carry the mark even
        // though the period's start lies in January.
        assertEquals("20", dayText(cells().get(20)));
        assertTrue(hasMark(cells().get(20)));
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(app, CalendarWidgetProvider.class).setAction(ACTION + action)
                .putExtra("com.mivilix.eventflowwidget.calendar.ACTION_WIDGET_ID", id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void resize(int minHeight, int maxHeight) {
        Bundle options = new Bundle();
        // Width stays at 400; in these tests only the height range decides how many rows are
        // shown.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 400);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        // The callers read the grid right after this call without idling the looper, so the redraw
        // happens during it.
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(id, options);
    }

    private List<String> texts() {
        List<String> lines = new ArrayList<>();
        HomeScreen.collect(widgets.getViewFor(id), lines);
        return lines;
    }

    private ViewGroup grid() {
        return widgets.getViewFor(id).findViewById(ViewRes.calendar_grid);
    }

    private int rows() {
        return grid().getChildCount();
    }

    private List<View> cells() {
        List<View> cells = new ArrayList<>();
        // Rows are flattened in order, so index r * 7 + c addresses a cell when each row has seven
        // children.
        for (int r = 0; r < grid().getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid().getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(row.getChildAt(c));
            }
        }
        return cells;
    }

    private static String dayText(View cell) {
        return ((TextView) cell.findViewById(ViewRes.calendar_day_text)).getText().toString();
    }

    private static boolean hasMark(View cell) {
        ImageView colors = cell.findViewById(ViewRes.calendar_day_colors);
        Drawable drawable = colors.getDrawable();
        // A cell counts as marked only if its colours image is visible, holds a bitmap, and the
        // pixel at x=50, y=2 has a non-zero alpha byte.
        return colors.getVisibility() == View.VISIBLE && drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getPixel(50, 2) >>> 24 != 0;
    }

    private static Object background(View cell) {
        return ((ImageView) cell.findViewById(ViewRes.day_background)).getColorFilter();
    }

    private static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // Only the day and hour are set, on the current month; the seconds and milliseconds of now
        // are kept.
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    private static String month(int shift, boolean withYear) {
        Calendar c = Calendar.getInstance();
        // Setting day 1 before the shift stops a long month's end from overflowing; for example,
        // moving January 31 forward one month would otherwise land in March.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, shift);
        // LLLL is the standalone month name, the form a title uses.
        return new SimpleDateFormat(withYear ? "LLLL yyyy" : "LLLL").format(c.getTime());
    }

    private static String weekdays() {
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        List<String> week = new ArrayList<>();
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            week.add(names[d]);
        }
        // Always Sunday to Saturday joined by two spaces, the order the grid assertions expect.
        return String.join("  ", week);
    }

    /** Day of month of the Sunday starting the week that holds today + shift days. */
    private static String weekStart(int shift) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, shift);
        // Example: if today plus shift is a Wednesday, DAY_OF_WEEK is 4 and SUNDAY is 1, so the
        // date moves back three days.
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return String.valueOf(c.get(Calendar.DAY_OF_MONTH));
    }
}
