/*
 * Keeps an in-memory calendar for tests: insert fills the Calendars and Events tables, and query
 * reads the Instances view or Calendars with the caller's SQL appended.
 */
package com.mivilix.eventflowwidget.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * Stands in for the device's calendar provider (authority com.android.calendar) in Robolectric
 * runs, which have none. Register it with
 * Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY).
 *
 * It holds only what callers insert, in an in-memory SQLite database:
 * - Calendars.CONTENT_URI: a calendar row (_id, calendar_displayName, account_name,
 *   calendar_color, visible).
 * - Events.CONTENT_URI: one event, stored as one instance (no recurrence): dtstart, dtend,
 *   title, eventLocation, allDay, calendar_id, eventColor, eventTimezone, selfAttendeeStatus.
 *   startDay/endDay and startMinute/endMinute are computed as the real provider does: in UTC
 *   for all-day events, otherwise in the default time zone.
 * Instances.CONTENT_URI/<begin>/<end> answers the instances overlapping that window, joined with
 * their calendar (displayColor is the event colour, else the calendar's); Calendars.CONTENT_URI
 * answers the calendar rows. Both apply the caller's projection, selection, arguments and sort
 * order (which may end with "LIMIT n"). Every insert notifies CalendarContract.CONTENT_URI.
 */
public class CalendarProviderStub extends ContentProvider {
    private static final int INSTANCES = 1;
    private static final int EVENTS = 2;
    private static final int CALENDARS = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES);
        MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
        MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                + " account_name TEXT, calendar_color INTEGER, visible INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, begin INTEGER, end INTEGER,"
                + " startDay INTEGER, endDay INTEGER, startMinute INTEGER, endMinute INTEGER,"
                + " title TEXT, eventLocation TEXT, allDay INTEGER DEFAULT 0, calendar_id INTEGER,"
                + " eventColor INTEGER, eventTimezone TEXT, selfAttendeeStatus INTEGER DEFAULT 0)");
        // Here an instance's _id equals its event's _id, while the platform's Instances table
        // gives each instance its own _id apart from event_id.
        db.execSQL("CREATE VIEW Instances AS SELECT Events._id AS _id, Events._id AS event_id,"
                + " begin, end, startDay, endDay, startMinute, endMinute, title, eventLocation,"
                + " allDay, calendar_id, eventColor, selfAttendeeStatus, calendar_displayName,"
                + " account_name, calendar_color, visible,"
                + " COALESCE(eventColor, calendar_color) AS displayColor"
                + " FROM Events LEFT JOIN Calendars ON Events.calendar_id = Calendars._id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        List<String> args = new ArrayList<>();
        String where;
        String table;
        if (match == INSTANCES) {
            // The window is the last two path segments: instances overlapping [begin, end].
            List<String> segments = uri.getPathSegments();
            args.add(segments.get(3));
            args.add(segments.get(2));
            table = "Instances";
            where = " WHERE begin <= CAST(? AS INTEGER) AND end >= CAST(? AS INTEGER)";
            if (selection != null && !selection.isEmpty()) {
                where += " AND (" + selection + ")";
            }
        } else if (match == CALENDARS) {
            table = "Calendars";
            where = selection != null && !selection.isEmpty() ? " WHERE " + selection : "";
        } else {
            // A query on Events.CONTENT_URI also lands here and throws, though the platform
            // provider answers it.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        String columns = projection == null ? "*" : String.join(", ", projection);
        String order = sortOrder != null && !sortOrder.isEmpty() ? " ORDER BY " + sortOrder : "";
        Cursor cursor = db.rawQuery("SELECT " + columns + " FROM " + table + where + order, args.toArray(new String[0]));
        cursor.setNotificationUri(getContext().getContentResolver(), CalendarContract.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        long id;
        if (match == CALENDARS) {
            // Any caller may add a calendar here; the platform provider lets only sync adapters
            // insert calendars.
            id = db.insertOrThrow("Calendars", null, values);
        } else if (match == EVENTS) {
            // Only dtstart and dtend are needed here, and a missing one throws on unboxing; the
            // platform provider also requires calendar_id and eventTimezone, and accepts duration
            // in place of dtend.
            long begin = values.getAsLong(CalendarContract.Events.DTSTART);
            long end = values.getAsLong(CalendarContract.Events.DTEND);
            Integer allDay = values.getAsInteger(CalendarContract.Events.ALL_DAY);
            boolean isAllDay = allDay != null && allDay != 0;
            ContentValues row = new ContentValues(values);
            row.remove(CalendarContract.Events.DTSTART);
            row.remove(CalendarContract.Events.DTEND);
            row.put("begin", begin);
            row.put("end", end);
            int startDay = julianDay(begin, isAllDay);
            int startMinute = minuteOfDay(begin, isAllDay);
            int endDay = julianDay(end, isAllDay);
            int endMinute = minuteOfDay(end, isAllDay);
            // As the real provider does, an end at midnight counts as 24:00 of the day before.
            if (endMinute == 0 && endDay > startDay) {
                endMinute = 24 * 60;
                endDay--;
            }
            row.put("startDay", startDay);
            row.put("startMinute", startMinute);
            row.put("endDay", endDay);
            row.put("endMinute", endMinute);
            id = db.insertOrThrow("Events", null, row);
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(CalendarContract.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static int offsetMillis(long millis, boolean allDay) {
        return allDay ? 0 : TimeZone.getDefault().getOffset(millis);
    }

    private static int julianDay(long millis, boolean allDay) {
        return Time.getJulianDay(millis, offsetMillis(millis, allDay) / 1000);
    }

    private static int minuteOfDay(long millis, boolean allDay) {
        return (int) (Math.floorMod(millis + offsetMillis(millis, allDay), 86400000L) / 60000L);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting and updating always throw here, whereas the platform calendar provider changes
        // the matching rows.
        throw new UnsupportedOperationException("The calendar stand-in only inserts and queries");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The calendar stand-in only inserts and queries");
    }
}
