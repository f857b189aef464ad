/*
 * Loads calendar instance colors for a window around one month into a list of DayEvents, one per
 * consecutive Julian day starting a week before the 1st. Each load call clears and rebuilds the
 * list. An event spanning several days is the same Event object in every day's list, and index i
 * of days always holds Julian day firstJulianDay + i.
 */
package com.mivilix.eventflowwidget.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import androidx.core.content.ContextCompat;

import app.agenda.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Events of the calendar provider for the days around a displayed month, one DayEvents per
 * consecutive Julian day, so the grid can find the first shown day and step one day per cell.
 */
public class EventCache {
    private static final String TAG = "EventCache";
    /**
     * The column positions are fixed by this order, and load reads them by index.
     */
    private static final String[] PROJECTION = {
            CalendarContract.Instances.START_DAY,     // 0
            CalendarContract.Instances.END_DAY,       // 1
            CalendarContract.Instances.DISPLAY_COLOR  // 2
    };

    public final List<DayEvents> days = new ArrayList<>();

    /**
     * Loads the week before the 1st of the month through six weeks after its last day, so a week
     * view that starts as late as the month's end finds its days too. Without the calendar
     * permission the cache stays empty.
     *
     * @param month: Calendar.MONTH value, 0 for January.
     */
    public void load(Context context, int month, int year) {
        // Cleared first, so a denied permission leaves no days behind from the previous month.
        days.clear();
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            CalendarUtils.logMessage(TAG, "[load] No calendar permission");
            return;
        }
        Calendar start = Calendar.getInstance();
        // clear() leaves the time at midnight, so the Julian day below is exactly the window's
        // first day.
        start.clear();
        start.set(year, month, 1);
        // For example, February 2023 gives 7 + 28 + 42 = 77 days, January 25 through April 11; end
        // then lands on April 12 at midnight.
        int dayCount = 7 + start.getActualMaximum(Calendar.DAY_OF_MONTH) + 6 * 7;
        start.add(Calendar.DAY_OF_MONTH, -7);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, dayCount);

        long startMillis = start.getTimeInMillis();
        // The zone's offset at that moment, in seconds as getJulianDay expects, turns local
        // midnight into the local Julian day.
        int firstJulianDay = Time.getJulianDay(startMillis, start.getTimeZone().getOffset(startMillis) / 1000);
        for (int i = 0; i < dayCount; i++) {
            days.add(new DayEvents(firstJulianDay + i));
        }

        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, startMillis);
        ContentUris.appendId(builder, end.getTimeInMillis());
        try (Cursor cursor = context.getContentResolver().query(builder.build(), PROJECTION, null, null,
                CalendarContract.Instances.BEGIN + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                Event event = new Event(cursor.getInt(2));
                // Clamped to the window: an event starting before it or ending after it fills only
                // the days inside, and when first is greater than last nothing is added.
                int first = Math.max(cursor.getInt(0), firstJulianDay);
                int last = Math.min(cursor.getInt(1), firstJulianDay + days.size() - 1);
                for (int day = first; day <= last; day++) {
                    days.get(day - firstJulianDay).events.add(event);
                }
            }
        }
    }

    public static class DayEvents {
        public final int julianDay;
        public final List<Event> events = new ArrayList<>();

        DayEvents(int julianDay) {
            this.julianDay = julianDay;
        }
    }

    public static class Event {
        public final int color;

        Event(int color) {
            this.color = color;
        }
    }
}
