/*
 * Holds the test entry point and the shared device setup. startDevice prepares the emulated
 * device. loadEvents parses a pipe-separated file into calendars and events, inserted through the
 * content resolver with addCalendar and addEvent. show places one widget, confirms its
 * configuration activity, then lays the widget out, prints it and renders it. collect walks the
 * view tree to gather the printed lines. WeatherTest also calls startDevice, so any change to it
 * affects those tests.
 */
package com.mivilix.eventflowwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;
import com.mivilix.eventflowwidget.agenda.config.AgendaConfigurationActivity;
import com.mivilix.eventflowwidget.calendar.CalendarWidgetProvider;
import com.mivilix.eventflowwidget.calendar.config.CalendarConfigurationActivity;
import com.mivilix.eventflowwidget.stubs.CalendarProviderStub;

import app.agenda.LayoutRes;
import app.agenda.ViewRes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The program's start: runs the app in Robolectric the way a home screen does. It fills the
 * calendar stand-in from the events file named by -Devents, places the agenda and the calendar
 * widget (opening each one's settings screen and pressing OK), prints every text each widget
 * shows and writes a PNG of each under target/. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {
    /**
     * ARGB colours given to calendars in the order they first appear; a sixth calendar reuses the
     * first colour.
     */
    private static final int[] CALENDAR_COLORS = {0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};

    @Test
    public void run() throws Exception {
        Application app = startDevice();
        // Without -Devents the widgets are shown over an empty calendar.
        String events = System.getProperty("events", "");
        if (!events.isEmpty()) {
            loadEvents(app, new File(events));
        }
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each update inflates new views, so the view read after configuring reflects the latest
        // update.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Both widgets are rendered 800 pixels wide: the agenda 1000 pixels tall, the calendar
        // 800.
        show(app, widgets, "Agenda widget", AgendaWidgetProvider.class, LayoutRes.agenda_main_regular,
                AgendaConfigurationActivity.class, "agenda-widget.png", 1000);
        show(app, widgets, "Calendar widget", CalendarWidgetProvider.class, LayoutRes.calendar_main_regular,
                CalendarConfigurationActivity.class, "calendar-widget.png", 800);
    }

    /**
     * One event a line: start | end | title | location | all-day (yes/no) | calendar. A date is
     * yyyy-MM-dd or +N (N days from today), followed by HH:mm; all-day events give dates only, the
     * end being the day after the last.
     */
    private static void loadEvents(Application app, File file) throws Exception {
        Map<String, Long> calendars = new HashMap<>();
        for (String line : Files.readAllLines(file.toPath())) {
            // Blank lines and lines starting with # are skipped as comments.
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            // Splits on a literal bar; a line with fewer than six fields throws
            // ArrayIndexOutOfBoundsException at field[4] or field[5].
            String[] field = line.split("\\|");
            // Any value other than yes, in any letter case, makes a timed event.
            boolean allDay = field[4].trim().equalsIgnoreCase("yes");
            String calendar = field[5].trim();
            // The first appearance of a calendar name creates that calendar. For example, the
            // third distinct name gets CALENDAR_COLORS[2], and the sixth wraps back to index 0.
            if (!calendars.containsKey(calendar)) {
                calendars.put(calendar, addCalendar(app, calendar, CALENDAR_COLORS[calendars.size() % CALENDAR_COLORS.length]));
            }
            addEvent(app, parseTime(field[0].trim(), allDay), parseTime(field[1].trim(), allDay), field[2].trim(),
                    field[3].trim(), allDay, calendars.get(calendar));
        }
    }

    /**
     * The device as the widgets find it: the calendar stand-in registered, the calendar permission
     * granted, and the clock (which Robolectric starts at 1970) at the real time.
     */
    public static Application startDevice() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        // The widgets' calendar queries reach CalendarProviderStub through the standard calendar
        // authority.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR);
        return app;
    }

    /**
     * Inserts a visible calendar under a fixed account name and returns the id taken from the last
     * segment of the returned URI; a null URI makes this throw NullPointerException.
     */
    public static long addCalendar(Context context, String name, int color) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "local");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, color);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        return Long.parseLong(context.getContentResolver()
                .insert(CalendarContract.Calendars.CONTENT_URI, values).getLastPathSegment());
    }

    /** All-day events begin and end at UTC midnight, as calendars store them. */
    public static void addEvent(Context context, long begin, long end, String title, String location,
            boolean allDay, long calendarId) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // Timed events carry the JVM's default zone and all-day events carry UTC, matching how
        // parseTime built their times.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, allDay ? "UTC" : TimeZone.getDefault().getID());
        context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private static long parseTime(String text, boolean allDay) throws Exception {
        // The date and the optional time are separated by whitespace, as in "+2 14:30".
        String[] part = text.split("\\s+");
        Calendar day = Calendar.getInstance();
        if (part[0].startsWith("+")) {
            // +N counts from now, and Calendar.add rolls over months and years: +3 on the 30th of
            // a 31-day month gives the 2nd.
            day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(part[0].substring(1)));
        } else {
            // Parsed in the default zone; only the year, month and day are used below.
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(part[0]));
        }
        // All-day times are built in UTC so they land on UTC midnight; timed events are built in
        // the local zone.
        Calendar time = Calendar.getInstance(allDay ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        // Clearing drops the current time of day, so a line without HH:mm means midnight.
        time.clear();
        time.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // A time given on an all-day line is ignored.
        if (!allDay && part.length > 1) {
            String[] hm = part[1].split(":");
            time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            time.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        }
        return time.getTimeInMillis();
    }

    private static void show(Application app, ShadowAppWidgetManager widgets, String name,
            Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> settings,
            String png, int height) throws Exception {
        // The widget exists before its settings screen opens, as on a launcher, and its id is sent
        // in the configure intent.
        int widgetId = widgets.createWidget(provider, layout);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = Robolectric.buildActivity(settings, configure).setup().get();
        // The click sets the result that is printed below, and idling runs whatever the click
        // posted.
        activity.findViewById(ViewRes.cfg_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(name + " (settings screen returned "
                + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "OK" : "CANCELED") + "):");

        // Drawn attached to a window, as a launcher draws it: a single-line centred TextView
        // draws its text only then.
        View view = widgets.getViewFor(widgetId);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Measured at an exact size after attaching, so the printed texts and the picture both use
        // 800 pixels by the given height.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, height);
        List<String> lines = new ArrayList<>();
        collect(view, lines);
        for (String line : lines) {
            System.out.println("  " + line);
        }
        // The bitmap has the view's size; GraphicsMode NATIVE makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(800, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File("target", png);
        // Creates target/ if it is missing; for PNG, which is lossless, the quality value 100 has
        // no effect.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  (picture: " + out.getPath() + ")");
    }

    /** Visible texts in order; a horizontal row's texts share a line, list rows come from the adapter. */
    public static void collect(View view, List<String> lines) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or empty texts add no line.
            if (text != null && text.length() > 0) {
                lines.add(text.toString());
            }
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            // Rows come from the adapter instead of child views, so the whole list is collected
            // even where it would not fit; a null adapter adds nothing.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, (ViewGroup) view), lines);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Texts inside a horizontal LinearLayout are gathered separately and joined with two
            // spaces, so "10:00" and "Meeting" become "10:00  Meeting". Vertical groups add
            // directly to lines.
            boolean row = group instanceof LinearLayout
                    && ((LinearLayout) group).getOrientation() == LinearLayout.HORIZONTAL;
            List<String> inner = row ? new ArrayList<>() : lines;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), inner);
            }
            // An empty row adds no blank line. A nested row arrives already joined and is joined
            // again with its siblings.
            if (row && !inner.isEmpty()) {
                lines.add(String.join("  ", inner));
            }
        }
    }
}
