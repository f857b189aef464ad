package com.mivilix.eventflowwidget.agenda;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import androidx.core.content.ContextCompat;

import app.agenda.CalendarUtils;
import app.agenda.StringIds;
import config.AgendaPreferences;
import app.weather.DailyForecast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Main data holder class for all objects being displayed in the agenda view. It holds three arrays
 *
 * <ul>
 * <li>dayHeaders - Array of all the day headers currently displayed</li>
 * <li>events - Array of all the events currently displayed</li>
 * <li>rows - Array of AgendaRow objects holding the structure of the agenda view rows.</li>
 * </ul>
 *
 * <p>
 * The rows array contains the definition of the agenda view rows, each row has an "index" and a
 * "type". The index points to the corresponding item inside of the events or dayHeaders array
 * (depending on its type). Using this data structure allows for a nice and simple DB retrieval
 * process and minimizes the memory footprint.
 *
 * <p>
 * Additionally, each item in the "rows" array can be linked to the corresponding day entry.
 */
class AgendaModelBuilder
{
    private static final String LOG_TAG = "a";

    /**
     * loadEvents reads these columns by position, so reordering this array means changing every
     * cursor.getX(n) index there to match.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Instances.ALL_DAY,             // 0
            CalendarContract.Instances.BEGIN,             // 1
            CalendarContract.Instances.END,               // 2
            CalendarContract.Instances.TITLE,             // 3
            CalendarContract.Instances.EVENT_LOCATION,    // 4
            CalendarContract.Instances.EVENT_ID,          // 5
            CalendarContract.Instances.START_DAY,         // 6
            CalendarContract.Instances.END_DAY,           // 7
            CalendarContract.Instances.DISPLAY_COLOR,     // 8
            CalendarContract.Instances.SELF_ATTENDEE_STATUS // 9
    };

    // The maximum number of events to fetch from the DB. If we reach this, we simply stop there.
    private static final int MAX_EVENTS = 400;
    /**
     * Event entries that rows of type 1 point to. Placeholder entries for empty days are stored
     * here too.
     */
    final List events;
    /**
     * Day headers that rows of type 0 point to.
     */
    final List dayHeaders;
    /**
     * Rows in display order, sorted by day. applyDayEntries relies on that order to find where to
     * insert.
     */
    final List rows;
    private final Context context;
    /**
     * Julian day of today in the local time zone, taken once at construction.
     */
    private final int firstJulianDay;
    private final int lastJulianDay;
    List dayEntries;
    private AgendaPreferences settings;

    /**
     * Initialize the model. This only initializes the arrays and variables since the actual data
     * will be retrieved when calling buildModel()
     *
     * @param context: Application context, used to query the DB if needed.
     * @param settings: Reference to the agenda preferences instance.
     */
    AgendaModelBuilder(final Context context, final AgendaPreferences settings)
    {
        this.settings = settings;
        this.context = context;

        Time time = new Time();
        time.setToNow();

        // First valid day from today
        this.firstJulianDay = Time.getJulianDay(time.toMillis(false), time.gmtoff);
        // Last shown day, inclusive. With today at Julian day 2460000 and agendaMaxDayShown 7,
        // this is 2460006.
        this.lastJulianDay = (this.firstJulianDay + this.settings.agendaMaxDayShown) - 1;

        // Initialize the 3 arrays.
        this.events = new ArrayList<>(MAX_EVENTS);
        this.dayHeaders = new ArrayList<>(this.settings.agendaMaxDayShown);
        this.rows =
                new ArrayList<>(this.events.size() + this.dayHeaders.size());
    }

    /**
     * Iterates the events cursor and populates the events and dayHeaders lists.
     *
     * @param cursor : DB cursor from which to iterate the events.
     */
    private void loadEvents(final Cursor cursor)
    {
        // Initialized daily event lists
        List<List> dailyEvents = new ArrayList<>(this.settings.agendaMaxDayShown);
        // One list per shown day. The list for Julian day d sits at index d - firstJulianDay.
        for (int i = 0; i < this.settings.agendaMaxDayShown; ++i)
        {
            dailyEvents.add(new LinkedList());
        }

        Time time = new Time();
        // Rewinding to before the first row makes the loop visit every row, even if the cursor was
        // already moved.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext())
        {
            // Retrieve the event properties
            long id = cursor.getLong(5);
            boolean allDay = cursor.getInt(0) != 0;
            long start = cursor.getLong(1);
            long end = cursor.getLong(2);
            String location = cursor.getString(4);
            String title = cursor.getString(3);

            if (!TextUtils.isEmpty(title))
            {
                // Do nothing. No need to trim title, it will be displayed in a single line TextView
            } else
            {
                // Both null and empty titles are replaced with the no-title label.
                title = this.context.getString(StringIds.no_title_label);
            }

            int startDay = cursor.getInt(6);
            int endDay = cursor.getInt(7);

            int color = cursor.getInt(8);

            // Make the color opaque
            color |= 0xff000000;

            int selfAttendeeStatus = cursor.getInt(9);

            // Adjust to local milliseconds if it's an all day event
            if (allDay)
            {
                // This runs before the past-event check below, so for all-day events that check
                // compares the converted end time.
                start = CalendarUtils.utcDateToLocalMillis(time, start);
                end = CalendarUtils.utcDateToLocalMillis(time, end);
            }

            // Skip events that ended before today when past events of today are shown, otherwise
            // skip events that already ended
            if (this.settings.showPastTodayEvents ? endDay < this.firstJulianDay
                                                  : end < System.currentTimeMillis()
            )
            {
                // Skipped events are never added, so every index stored in rows points at a kept
                // entry.
                continue;
            }

            // Taken before the add, so it is the position the new entry gets.
            int eventIndex = this.events.size();
            this.events.add(
                    new EventEntry(id, allDay, start, end, title, location, color, selfAttendeeStatus)
            );

            // Events that began before today are placed from today onwards.
            int startJulianDay = Math.max(startDay, this.firstJulianDay);
            // With showMultidayEvents at 0, the event gets a row on every day through its end day.
            // Otherwise it gets a row only on its first shown day. Both are capped at the last
            // shown day. For example, an event on days 10 to 12, with days 11 to 20 shown, gets
            // rows on 11 and 12, or on 11 alone. If it starts after the last shown day, end is
            // below start and no row is made, though the entry stays in events.
            int endJulianDay =
                    (this.settings.showMultidayEvents == 0) ? Math.min(endDay, this.lastJulianDay)
                                                            : Math.min(
                                                                    startJulianDay, this.lastJulianDay
                                                            );

            // The wanted position is the offset between the event day and the first shown day.
            for (int i = startJulianDay; i <= endJulianDay; ++i)
            {
                // The clamps above keep this index within 0 to agendaMaxDayShown - 1.
                LinkedList dayEventsList = (LinkedList) dailyEvents.get(i - this.firstJulianDay);
                AgendaRow row = new AgendaRow(1, eventIndex, i);

                // All day events go first in their day
                if (allDay)
                {
                    // Each all-day row is pushed to the front, so several all-day events on one
                    // day end up in reverse cursor order.
                    dayEventsList.addFirst(row);
                } else
                {
                    dayEventsList.add(row);
                }
            }
        }

        // Iterate the day events and fill in the items inside the rows and dayHeaders arrays
        int numEvents = 0;
        // Julian day of the list being processed. It advances by one at the end of each pass.
        int currentDay = this.firstJulianDay;

        for (List dayEvents : dailyEvents)
        {
            // Stop before exceeding the maximum number of events
            if (numEvents + dayEvents.size() > MAX_EVENTS)
            {
                // Breaking here drops this day and every later one, so no day is shown with only
                // part of its events. Placeholder rows count toward the limit too.
                break;
            }

            // Add the day header. A day without any events is only added if
            // showDaysWithoutEvents is set to show all days.
            if (!this.settings.showDaysOnTheLeft
                && (!dayEvents.isEmpty()
                    || this.settings.showDaysWithoutEvents == 2))
            {
                // Headers exist only when days are not shown on the left. eventCount is the number
                // of event rows for this day.
                this.dayHeaders.add(new DayHeader(currentDay, dayEvents.size()));
                // The header was just appended, so its index is the last position.
                this.rows.add(
                        new AgendaRow(0, this.dayHeaders.size() - 1, currentDay)
                );
            }

            // Add all the events of the day
            if (!dayEvents.isEmpty())
            {
                // Days are visited in order, so rows stay sorted by day.
                this.rows.addAll(dayEvents);
                numEvents += dayEvents.size();
            } else if (this.settings.showDaysOnTheLeft && this.settings.showDaysWithoutEvents == 2)
            {
                // Placeholder event for an empty day. It starts and ends at the day's start, with
                // id 0, no location and color 0.
                Time dayTime = new Time();
                dayTime.setJulianDay(currentDay);
                String text =
                        (this.settings.noEventsBlank) ? "" : this.settings.noEventsText;

                // Add an empty event with the text
                this.events.add(
                        new EventEntry(
                                0, false, dayTime.toMillis(true), dayTime.toMillis(true), text, null, 0,
                                0
                        )
                );
                this.rows.add(
                        new AgendaRow(1, this.events.size() - 1, currentDay)
                );
                // The placeholder counts toward MAX_EVENTS like a real event.
                ++numEvents;
            }

            currentDay += 1;
        }
    }

    /**
     * Main task for fetching all the events and day entries from the DB provider and loading
     * them into the arrays.
     */
    synchronized void buildModel()
    {

        CalendarUtils.logMessage(LOG_TAG, "[buildModel]");

        // Without READ_CALENDAR the lists are emptied so no stale rows are shown. dayEntries is
        // left as it was.
        if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
        {
            // No permission to access calendar. Simply clear the model
            this.events.clear();
            this.dayHeaders.clear();
            this.rows.clear();
            return;
        }

        // Fetch all the instances from one day before now up to the shown days plus one day
        // after now.
        long currentTime = System.currentTimeMillis();
        // The query window runs from one day before now to maxDaysShown + 1 days after. With 7
        // days shown, that is from now - 86,400,000 ms to now + 691,200,000 ms.
        int maxDaysShown = settings.agendaMaxDayShown;

        // Instances are queried by appending the begin and end millis as two path segments, as
        // CalendarContract.Instances expects.
        Uri uri = Uri.withAppendedPath(
                CalendarContract.Instances.CONTENT_URI,
                Long.toString(currentTime - DateUtils.DAY_IN_MILLIS)
                + "/" + Long.toString(currentTime + DateUtils.DAY_IN_MILLIS
                                      * (maxDaysShown + 1))
        );

        // The where clause to retrieve the instances
        StringBuilder where = new StringBuilder();
        // Set once any condition has been written, so the next condition gets an " AND " prefix.
        boolean needAnd = false;

        // Enabled calendars
        if (!this.settings.displayedCalendars.isEmpty())
        {
            needAnd = true;

            // Builds, for example, "(calendar_id=3 OR calendar_id=7)". An empty set adds no
            // calendar filter, so all calendars are queried.
            Iterator it = this.settings.displayedCalendars.iterator();
            where.append("(");

            while (it.hasNext())
            {
                where.append(CalendarContract.Instances.CALENDAR_ID);
                where.append("=");

                where.append(it.next());
                if (it.hasNext()) where.append(" OR ");
                else where.append(")");
            }
        }

        // Hide all day events
        if (!this.settings.showAllDayEvents)
        {
            if (needAnd) where.append(" AND ");
            else needAnd = true;

            where.append(CalendarContract.Instances.ALL_DAY + "!=1");
        }

        // Hide declined events
        if (needAnd) where.append(" AND ");
        where.append(CalendarContract.Instances.SELF_ATTENDEE_STATUS + "!=" + CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED);

        // Sort the events in ascending order
        String sort = CalendarContract.Instances.START_DAY + " ASC, "
                + CalendarContract.Instances.START_MINUTE + " ASC, "
                + CalendarContract.Instances.END_DAY + " ASC, "
                + CalendarContract.Instances.END_MINUTE + " ASC, "
                + CalendarContract.Instances.TITLE + " DESC"
                + " LIMIT " + MAX_EVENTS;

        // Retrieve the events cursor and load the arrays if the cursor is valid
        try (Cursor cursor = this.context.getContentResolver().query(
                uri,
                EVENT_PROJECTION,
                where.toString(),
                null,
                sort
        ))
        {
            // The sort string ends with LIMIT MAX_EVENTS to cap the rows returned. A null cursor
            // leaves the lists as they were. Try-with-resources closes the cursor after loading.
            if (cursor != null) this.loadEvents(cursor);
        }
    }

    /**
     * Links the rows array with the specified day entries, adding rows for the days that are
     * not displayed yet.
     *
     * @param dayEntries: The full list of day entries.
     */
    synchronized void applyDayEntries(final List dayEntries)
    {
        // A null list leaves the previous entries and row links untouched.
        if (dayEntries == null) return;

        // Stored as given. The dayEntryIndex values set below are indexes into this list.
        this.dayEntries = dayEntries;

        // Set them all to -1 first
        for (Object o : this.rows)
        {
            ((AgendaRow) o).dayEntryIndex = -1;
        }

        // Iterate the new entries for all days
        for (int i = 0; i < dayEntries.size(); ++i)
        {
            // i counts every entry, including those skipped below, so dayEntryIndex always indexes
            // the full list.
            DailyForecast entry = (DailyForecast) dayEntries.get(i);

            // We don't handle day entries not in the range of what's currently displayed.
            if (entry.julianDay < this.firstJulianDay
                || entry.julianDay > this.lastJulianDay) continue;

            // Get the insertion index for when we add the item.
            int insertionIndex = this.rows.size();

            // Look for the first row that has the same day as the current entry.
            boolean entryAdded = false;

            // Only the first row of a matching day is linked. When a header exists it comes first,
            // so the header gets the link. If every row is earlier, insertionIndex stays at
            // rows.size() and the new row is appended.
            for (int j = 0; j < this.rows.size(); ++j)
            {
                AgendaRow item = (AgendaRow) this.rows.get(j);

                if (entry.julianDay == item.day)
                {
                    item.dayEntryIndex = i;
                    entryAdded = true;
                    break;
                } else if (entry.julianDay < item.day)
                {
                    // The rows are sorted by day, so no row with the same day follows.
                    insertionIndex = j;
                    // Stopping at the first later day gives the insertion point that keeps rows
                    // sorted by day.
                    break;
                }
            }

            // If we have an entry that is meant to be displayed insert the corresponding row
            if (!entryAdded
                && this.settings.showDaysWithoutEvents != 1
            )
            {
                // Reached only when showDaysWithoutEvents is not 1. A value of 1 adds nothing for
                // days without events.
                if (!this.settings.showDaysOnTheLeft)
                {
                    // Only add a day header without events.
                    this.dayHeaders.add(new DayHeader(entry.julianDay, 0));
                    // Inserting at insertionIndex shifts later rows but not events or dayHeaders,
                    // so the indexes held by other rows stay valid. The new row is linked to entry
                    // i directly.
                    this.rows.add(
                            insertionIndex,
                            new AgendaRow(
                                    0, this.dayHeaders.size() - 1, entry.julianDay, i
                    ));
                } else
                {
                    // Same placeholder as in loadEvents, appended to the end of events.
                    Time time = new Time();
                    time.setJulianDay(entry.julianDay);

                    String text =
                            (this.settings.noEventsBlank) ? "" : this.settings.noEventsText;

                    // Add an empty event with the text
                    this.events.add(
                            new EventEntry(
                                    0, false, time.toMillis(true), time.toMillis(true), text, null, 0, 0
                            )
                    );

                    this.rows.add(
                            insertionIndex,
                            new AgendaRow(
                                    1, this.events.size() - 1, entry.julianDay, i
                    ));
                }
            }
        }
    }

    /**
     * Represents an agenda view row.
     */
    static class AgendaRow
    {
        // 0: day header, 1: event
        final int type;
        /**
         * Index into dayHeaders for type 0, or into events for type 1.
         */
        final int index;
        /**
         * Julian day the row belongs to. Rows are kept in ascending order of this value.
         */
        final int day;
        /**
         * Index into the dayEntries list, or -1 when no entry is linked.
         */
        int dayEntryIndex;

        AgendaRow(final int type, final int index, final int day)
        {
            this.type = type;
            this.index = index;
            this.day = day;
            this.dayEntryIndex = -1;
        }

        AgendaRow(final int type, final int index, final int day, final int dayEntryIndex)
        {
            this.type = type;
            this.index = index;
            this.day = day;
            this.dayEntryIndex = dayEntryIndex;
        }
    }

    /**
     * Represents a date header row containing the day and its number of events.
     */
    static class DayHeader
    {
        final int day;
        /**
         * Number of event rows for the day at creation. It is 0 for headers added by
         * applyDayEntries.
         */
        final int eventCount;

        DayHeader(final int day, final int eventCount)
        {
            this.day = day;
            this.eventCount = eventCount;
        }
    }

    /**
     * Represents an event info to be displayed.
     */
    static class EventEntry
    {
        /**
         * 0 for placeholder entries of empty days.
         */
        long eventId;
        long beginMillis;
        long endMillis;
        boolean allDay;
        String title;
        String location;
        /**
         * Opaque for calendar events, and 0 for placeholders.
         */
        int color;
        int selfAttendeeStatus;

        EventEntry(long eventId, boolean allDay, long beginMillis, long endMillis, String title, String location, int color, int selfAttendeeStatus)
        {
            this.eventId = eventId;
            this.beginMillis = beginMillis;
            this.endMillis = endMillis;
            this.allDay = allDay;
            this.color = color;
            this.selfAttendeeStatus = selfAttendeeStatus;
            this.title = title;
            this.location = location;
        }
    }
}
