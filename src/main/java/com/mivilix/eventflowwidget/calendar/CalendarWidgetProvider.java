/*
 * Renders a calendar home-screen widget as a grid of month or week rows, with weekday names,
 * optional week numbers, a title header with navigation buttons, and coloured event strips under
 * each day. Broadcasts enter through onReceive or onUpdate, which call updateWidgets; that reloads
 * the static event cache when asked and calls updateWidget for every instance. updateWidget builds
 * the header (updateHeader), the weekday row (addHeaderDays) and the day cells (createDayView,
 * createWeekNumberView, createDayColorBitmap). The displayed period is held in static
 * currentYear/currentMonth/currentDay, so all instances show the same period; shiftPeriod moves it
 * and must run before updateWidgets, since the cache loads for that month. A one-shot daily alarm
 * is set in onEnabled, re-armed after each daily update and cancelled in onDisabled.
 */
package com.mivilix.eventflowwidget.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;
import com.mivilix.eventflowwidget.calendar.config.CalendarConfigurationActivity;
import com.mivilix.eventflowwidget.common.ProviderChangedJob;

import app.agenda.DrawableRes;
import app.agenda.ViewRes;
import app.agenda.LayoutRes;
import app.agenda.CalendarUtils;

import app.clicklisteners.CalendarPreferences;

import calendar.theme.DimensionTables;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Iterator;

public class CalendarWidgetProvider extends AppWidgetProvider {
    private static final String TAG = CalendarWidgetProvider.class.getSimpleName();

    /**
     * Custom broadcast actions sent to this same provider and handled in onReceive; the navigation
     * ones carry the clicked widget id under EXTRA_WIDGET_ID.
     */
    private static final String ACTION_DAILY_UPDATE = "com.mivilix.eventflowwidget.calendar.ACTION_DAILY_UPDATE";
    private static final String ACTION_PREVIOUS_PERIOD = "com.mivilix.eventflowwidget.calendar.ACTION_PREVIOUS_PERIOD";
    private static final String ACTION_NEXT_PERIOD = "com.mivilix.eventflowwidget.calendar.ACTION_NEXT_PERIOD";
    private static final String ACTION_CURRENT_PERIOD = "com.mivilix.eventflowwidget.calendar.ACTION_CURRENT_PERIOD";
    private static final String ACTION_SETTINGS_CHANGED = "com.mivilix.eventflowwidget.calendar.ACTION_SETTINGS_CHANGED";
    private static final String ACTION_EVENTS_UPDATE = "com.mivilix.eventflowwidget.calendar.ACTION_EVENTS_UPDATE";
    private static final String EXTRA_WIDGET_ID = "com.mivilix.eventflowwidget.calendar.ACTION_WIDGET_ID";
    /**
     * Sent to AgendaWidgetProvider rather than to this class, so creating an event is handled
     * there.
     */
    private static final String ACTION_CREATE_NEW_EVENT = "com.mivilix.eventflowwidget.agenda.ACTION_CREATE_NEW_EVENT";

    /**
     * Shared by all instances; stays null until updateWidgets first runs with event indicators
     * enabled, then is replaced whenever a reload is requested.
     */
    private static EventCache eventCache;
    /**
     * Reference date of the shown period (month is zero-based, as in Calendar.MONTH); static, so a
     * navigation click on one instance moves every instance.
     */
    public static int currentYear;
    public static int currentMonth;
    public static int currentDay;

    static {
        // Runs once when the class loads, so the shown period starts at today and keeps any later
        // shift only while these statics live.
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        currentMonth = now.get(Calendar.MONTH);
        currentDay = now.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Same action and request code 0 on every call, so the PendingIntent built in onDisabled
     * matches the one scheduled by scheduleDailyUpdate and cancel can find it.
     */
    private static PendingIntent createDailyUpdateIntent(Context context) {
        Intent intent = new Intent(context, CalendarWidgetProvider.class)
                .setAction(ACTION_DAILY_UPDATE);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * dayIndex is the 0–6 column within the row and isLastWeek marks the bottom row; both only
     * choose corner rounding. Font 0 is condensed, 1 light, anything else regular.
     */
    private static RemoteViews createDayView(Context context, CalendarPreferences prefs, Calendar calendar,
                                             boolean isToday, int dayIndex, boolean isLastWeek) {

        int layoutId = prefs.font == 0 ? LayoutRes.calendar_day_condensed :
                prefs.font == 1 ? LayoutRes.calendar_day_light : LayoutRes.calendar_day_regular;
        RemoteViews dayView = new RemoteViews(context.getPackageName(), layoutId);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int dayMonth = calendar.get(Calendar.MONTH);

        int textColor;
        // The today colour replaces only the text colour; the background below still follows the
        // weekend rule.
        if (prefs.currentDayTextColorEnabled && isToday) {
            textColor = prefs.currentDayTextColor;
        }
        else {
            textColor = prefs.weekendTextColorEnabled && isWeekend(dayOfWeek) ? prefs.weekendColor : prefs.weekdayColor;
        }
        int backgroundColor = prefs.weekendBackgroundColorEnabled && isWeekend(dayOfWeek) ? prefs.weekendBackgroundColor : prefs.dayBackgroundColor;

        // Dims cells outside the reference month to 30% alpha, e.g. the leading days of the
        // previous month in month view. In week mode currentMonth is the month of currentDay, so
        // neighbouring-month days in the visible weeks fade too.
        if (dayMonth != currentMonth) {
            textColor = CalendarUtils.scaleAlpha(textColor, 0.3f);
        }

        dayView.setTextViewText(ViewRes.calendar_day_text, day);
        dayView.setInt(ViewRes.calendar_day_text, "setTextColor", textColor);

        int backgroundDrawable;
        // Only the bottom row is rounded. When week numbers are shown, the week-number cell takes
        // the bottom-left corner, so column 0 stays square.
        if (prefs.roundCorners && isLastWeek) {
            if (dayIndex == 0 && !prefs.showWeekNumber) {
                backgroundDrawable = DrawableRes.background_round_bottom_left;
            }
            else if (dayIndex == 6) {
                backgroundDrawable = DrawableRes.background_round_bottom_right;
            }
            else {
                backgroundDrawable = DrawableRes.background_square;
            }
        }
        else {
            backgroundDrawable = DrawableRes.background_square;
        }

        CalendarUtils.setTintedImage(dayView, ViewRes.day_background, backgroundDrawable, backgroundColor);

        // Indicator 1 draws a circle and 2 a fixed-size rounded or square shape on a separate
        // view. Any other value retints the whole day background with the current-day colour,
        // replacing the tint applied just above.
        if (isToday && prefs.currentDayBackgroundColorEnabled) {
            if (prefs.currentDayIndicator == 1 || prefs.currentDayIndicator == 2) {
                int indicatorDrawable;
                if (prefs.currentDayIndicator == 1) {
                    indicatorDrawable = DrawableRes.background_fixedsize_circle;
                } else {
                    indicatorDrawable = prefs.roundCorners ? DrawableRes.background_fixedsize_round :
                            DrawableRes.background_fixedsize_square;
                }
                CalendarUtils.setTintedImage(dayView, ViewRes.current_day_indicator, indicatorDrawable, prefs.currentDayBackgroundColor);
            } else {
                CalendarUtils.setTintedImage(dayView, ViewRes.day_background, backgroundDrawable, prefs.currentDayBackgroundColor);
            }
        }

        float textSize = DimensionTables.getSidePrimaryTextSize(prefs.textDensity);
        dayView.setTextViewTextSize(ViewRes.calendar_day_text, TypedValue.COMPLEX_UNIT_SP, textSize);
        return dayView;
    }

    /**
     * Draws into a 100x10 bitmap. Mode 2 caps the count at 3 dots, mode 1 splits the band x=20..80
     * into equal bars, and other modes draw dots 20 px apart centred on x=50. Example: 3 events
     * give bars 20–40, 40–60, 60–80 or dot centres 30, 50, 70. With no events the loop never runs,
     * so the bitmap stays transparent and the division is skipped.
     */
    private static Bitmap createDayColorBitmap(CalendarPreferences prefs, EventCache.DayEvents events, boolean fadeColors) {
        Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int numDots = prefs.showEventsIndicator == 2 ? Math.min(events.events.size(), 3) :
                events.events.size();
        for (int i = 0; i < numDots; i++) {
            int dayColor = CalendarUtils.adjustForDarkBackground(events.events.get(i).color);
            // fadeColors is true for days outside the reference month, so the strip matches the
            // dimmed text from createDayView.
            if (fadeColors) dayColor = CalendarUtils.scaleAlpha(dayColor, 0.3f);
            Paint paint = new Paint();
            paint.setColor(dayColor);
            if (prefs.showEventsIndicator == 1) { //Lines
                // Integer division: 7 events give 8 px bars covering 20..76, not the full band.
                int segmentSize = 60 / numDots;
                canvas.drawRect(20 + segmentSize * i, 0, 20 + segmentSize * (i + 1), 5, paint);
            } else { //Dots
                int centerX = (50 - (numDots - 1) * 10) + i * 20;
                canvas.drawCircle(centerX, 5, 5, paint);
            }
        }
        return bitmap;
    }

    /**
     * Reuses the day-cell layout with the colour strip hidden. updateWidget passes its date at the
     * start of the row after setFirstDayOfWeek, so WEEK_OF_YEAR follows the configured first
     * weekday.
     */
    private static RemoteViews createWeekNumberView(Context context, CalendarPreferences prefs, Calendar calendar, boolean isLastWeek) {
        int layoutId = prefs.font == 0 ? LayoutRes.calendar_day_condensed :
                prefs.font == 1 ? LayoutRes.calendar_day_light : LayoutRes.calendar_day_regular;
        RemoteViews dayView = new RemoteViews(context.getPackageName(), layoutId);
        dayView.setViewVisibility(ViewRes.calendar_day_colors, View.INVISIBLE);

        String weekNumber = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
        int textColor = CalendarUtils.scaleAlpha(prefs.weekdayColor, 0.5f);
        dayView.setTextViewText(ViewRes.calendar_day_text, weekNumber);
        dayView.setInt(ViewRes.calendar_day_text, "setTextColor", textColor);
        dayView.setTextViewTextSize(ViewRes.calendar_day_text, TypedValue.COMPLEX_UNIT_SP, DimensionTables.getSidePrimaryTextSize(prefs.textDensity));

        // Takes the bottom-left corner on the last row, as the day cell in column 0 does when week
        // numbers are hidden.
        int backgroundDrawable = prefs.roundCorners && isLastWeek ? DrawableRes.background_round_bottom_left :
                DrawableRes.background_square;

        CalendarUtils.setTintedImage(dayView, ViewRes.day_background, backgroundDrawable, prefs.dayBackgroundColor);
        return dayView;
    }

    /**
     * Fills the title bar for one instance: background, month title and click targets. Every
     * button icon is tinted with the header text colour.
     */
    private static void updateHeader(Context context, AppWidgetManager appWidgetManager, int appWidgetId, CalendarPreferences prefs,
                                     RemoteViews widgetView, Calendar calendar) {
        int textColor = prefs.headerTextColorEnabled ? prefs.headerColor : prefs.weekdayColor;
        int backgroundColor = prefs.headerBackgroundColorEnabled ? prefs.headerBackgroundColor : prefs.dayBackgroundColor;
        int backgroundDrawable = prefs.roundCorners ? DrawableRes.background_round_top : DrawableRes.background_square;

        CalendarUtils.setTintedImage(widgetView, ViewRes.header_background, backgroundDrawable, backgroundColor);
        widgetView.setTextViewTextSize(ViewRes.calendar_header_text,
                TypedValue.COMPLEX_UNIT_SP, DimensionTables.getHeaderTextSize(prefs.textDensity));

        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // The minimum width option is in dp; at 280 or less the layout is treated as narrow and
        // the title is shortened below.
        boolean isVertical = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) <= 280;

        long milliTime = calendar.getTimeInMillis();

        // Compares against today's year, not the shown year. Narrow widgets therefore drop the
        // year only for the current year and use the abbreviated month with the year otherwise.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String headerText;
        if (!isVertical) {
            headerText = DateUtils.formatDateRange(context, milliTime, milliTime, DateUtils.FORMAT_NO_MONTH_DAY |
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            if (calendar.get(Calendar.YEAR) == year) {
                headerText = DateUtils.formatDateRange(context, milliTime, milliTime, DateUtils.FORMAT_NO_MONTH_DAY |
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            } else {
                headerText = DateUtils.formatDateRange(context, milliTime, milliTime,
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE);
            }
        }
        widgetView.setTextViewText(ViewRes.calendar_header_text, headerText);
        widgetView.setInt(ViewRes.calendar_header_text, "setTextColor", textColor);

        Intent calendarIntent = new Intent(context, CalendarWidgetProvider.class)
                .setAction(ACTION_CURRENT_PERIOD)
                .putExtra(EXTRA_WIDGET_ID, appWidgetId);
        // The widget id is the request code, so FLAG_UPDATE_CURRENT keeps each instance's own
        // widget-id extra.
        PendingIntent calendarPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, calendarIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(ViewRes.calendar_header_text, calendarPendingIntent);

        // Previous, next and current share the widget-id request code but have different actions,
        // so they stay three distinct PendingIntents.
        Intent nextIntent = new Intent(context, CalendarWidgetProvider.class)
                .setAction(ACTION_NEXT_PERIOD)
                .putExtra(EXTRA_WIDGET_ID, appWidgetId);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(ViewRes.calendar_next_month, nextPendingIntent);
        widgetView.setInt(ViewRes.calendar_next_month, "setColorFilter", textColor);

        Intent previousIntent = new Intent(context, CalendarWidgetProvider.class)
                .setAction(ACTION_PREVIOUS_PERIOD)
                .putExtra(EXTRA_WIDGET_ID, appWidgetId);
        PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        widgetView.setOnClickPendingIntent(ViewRes.calendar_previous_month, previousPendingIntent);
        widgetView.setInt(ViewRes.calendar_previous_month, "setColorFilter", textColor);

        if (prefs.showNewEventButton) {
            widgetView.setViewVisibility(ViewRes.events_new, View.VISIBLE);
            // Request code 0 is shared by every instance because this intent carries no widget id.
            Intent newEventIntent = new Intent(context, AgendaWidgetProvider.class)
                    .setAction(ACTION_CREATE_NEW_EVENT);
            PendingIntent newEventPendingIntent = PendingIntent.getBroadcast(context, 0, newEventIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            widgetView.setOnClickPendingIntent(ViewRes.events_new, newEventPendingIntent);
            widgetView.setInt(ViewRes.events_new, "setColorFilter", textColor);
        } else {
            widgetView.setViewVisibility(ViewRes.events_new, View.GONE);
        }

        if (prefs.showSettingsButton) {
            widgetView.setViewVisibility(ViewRes.settings_icon, View.VISIBLE);
            // Opens the configuration screen for this instance; the widget-id request code keeps
            // each instance's extra separate.
            Intent configIntent = new Intent(context, CalendarConfigurationActivity.class)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent configPendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            widgetView.setOnClickPendingIntent(ViewRes.settings_icon, configPendingIntent);
            widgetView.setInt(ViewRes.settings_icon, "setColorFilter", textColor);
        } else {
            widgetView.setViewVisibility(ViewRes.settings_icon, View.GONE);
        }

        // Shown when either the header separator or day borders are enabled, tinted with the
        // header background colour.
        if (!prefs.showCalendarHeaderSeparator && !prefs.showDayBorder) {
            widgetView.setViewVisibility(ViewRes.header_separator, View.GONE);
        } else {
            widgetView.setViewVisibility(ViewRes.header_separator, View.VISIBLE);
            CalendarUtils.applyTint(widgetView, ViewRes.header_separator, backgroundColor);
        }
    }

    private static void addHeaderDays(Context context, CalendarPreferences prefs, RemoteViews widgetView, boolean needsHeader) {
        // addView appends, so old children must be cleared or each update would add another set of
        // day names.
        widgetView.removeAllViews(ViewRes.calendar_header_days);

        int layoutId = prefs.font == 0 ? LayoutRes.calendar_header_day_condensed :
                prefs.font == 1 ? LayoutRes.calendar_header_day_light : LayoutRes.calendar_header_day_regular;
        // getShortWeekdays is indexed by the Calendar day constants 1..7 (index 0 unused), so
        // header[dayOfWeek] needs no offset.
        String[] header = DateFormatSymbols.getInstance().getShortWeekdays();
        int[] days;
        // Any weekStartsOn value other than Saturday or Monday falls back to a Sunday start.
        if (prefs.weekStartsOn == Calendar.SATURDAY) {
            days = new int[] {
                    Calendar.SATURDAY, Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                    Calendar.FRIDAY
            };
        } else if (prefs.weekStartsOn == Calendar.MONDAY) {
            days = new int[] {
                    Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY,
                    Calendar.SUNDAY
            };
        } else {
            days = new int[] {
                    Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
                    Calendar.SATURDAY
            };
        }

        // Adds a "#" cell above the week-number column. It is rounded only when no title header is
        // visible (needsHeader false), because otherwise the header carries the rounded top.
        if (prefs.showWeekNumber) {
            RemoteViews headerView = new RemoteViews(context.getPackageName(), layoutId);
            int backgroundDrawable = prefs.roundCorners && !needsHeader ?
                    DrawableRes.background_round_top_left : DrawableRes.background_square;

            CalendarUtils.setTintedImage(headerView, ViewRes.day_background, backgroundDrawable, prefs.dayBackgroundColor);
            headerView.setTextViewText(android.R.id.text1, "#");
            headerView.setInt(android.R.id.text1, "setTextColor", CalendarUtils.scaleAlpha(prefs.weekdayColor, 0.5f));
            widgetView.addView(ViewRes.calendar_header_days, headerView);
            if (prefs.showDayBorder) {
                widgetView.addView(ViewRes.calendar_header_days, createSeparatorView(context, prefs));
            }
        }

        for (int dayOfWeek : days) {
            // With week numbers shown the "#" cell is leftmost, so no weekday cell gets the
            // top-left corner.
            boolean isFirstDay = !prefs.showWeekNumber && dayOfWeek == days[0];
            boolean isLastDay = dayOfWeek == days[days.length - 1];
            RemoteViews headerView = new RemoteViews(context.getPackageName(), layoutId);
            int backgroundColor = prefs.weekendBackgroundColorEnabled && isWeekend(dayOfWeek) ?
                    prefs.weekendBackgroundColor : prefs.dayBackgroundColor;

            int backgroundDrawable;
            if (prefs.roundCorners && !needsHeader) {
                if (isFirstDay) {
                    backgroundDrawable = DrawableRes.background_round_top_left;
                }
                else if (isLastDay){
                    backgroundDrawable = DrawableRes.background_round_top_right;
                }
                else {
                    backgroundDrawable = DrawableRes.background_square;
                }
            }
            else {
                backgroundDrawable = DrawableRes.background_square;
            }
            CalendarUtils.setTintedImage(headerView, ViewRes.day_background, backgroundDrawable, backgroundColor);

            int textColor = prefs.weekendTextColorEnabled && isWeekend(dayOfWeek) ? prefs.weekendColor : prefs.weekdayColor;
            textColor = CalendarUtils.scaleAlpha(textColor, 0.8f);

            headerView.setTextViewText(android.R.id.text1, header[dayOfWeek]);
            headerView.setInt(android.R.id.text1, "setTextColor", textColor);
            headerView.setTextViewTextSize(android.R.id.text1, TypedValue.COMPLEX_UNIT_SP, DimensionTables.getPaddingB(prefs.textDensity));
            widgetView.addView(ViewRes.calendar_header_days, headerView);
            // Vertical separators go between columns, never after the last, matching the grid
            // rows.
            if (prefs.showDayBorder && !isLastDay) {
                RemoteViews separatorView = new RemoteViews(context.getPackageName(), LayoutRes.vertical_separator);
                widgetView.addView(ViewRes.calendar_header_days, CalendarUtils.applyTint(separatorView, ViewRes.separator, prefs.dayBackgroundColor));
            }
        }
    }

    /**
     * A set numWeeksShown wins; -1 means choose from height in dp, where -1 or 0 means the option
     * is missing. Example: min 180 and max 200 gives 2 rows, or 3 without a header; max 120 gives
     * 1; min 250 or missing heights give 6, which means month mode elsewhere.
     */
    private int computeWeekRows(CalendarPreferences prefs, int minHeight, int maxHeight) {
        int numRows;

        if (prefs.numWeeksShown != -1) {
            numRows = prefs.numWeeksShown;
        }
        else if (minHeight <= 190 && minHeight > 0 && maxHeight > 0) {
            if (maxHeight > 140) {
                numRows = !prefs.showCalendarHeader ? 3 : 2;
            }
            else {
                numRows = 1;
            }
        }
        else {
            numRows = 6;
        }
        return numRows;
    }

    private static RemoteViews createSeparatorView(Context context, CalendarPreferences prefs) {
        return CalendarUtils.applyTint(new RemoteViews(context.getPackageName(), LayoutRes.vertical_separator), ViewRes.separator, prefs.dayBackgroundColor);
    }

    private static boolean isWeekend(int day) {
        return day == Calendar.SUNDAY || day == Calendar.SATURDAY;
    }

    /**
     * One-shot RTC alarm, which does not wake the device, at the start of tomorrow. Setting it
     * again with an equal PendingIntent replaces the earlier alarm, so re-arming in onReceive
     * keeps a single pending alarm.
     */
    private void scheduleDailyUpdate(Context context) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createDailyUpdateIntent(context);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC, CalendarUtils.getTomorrowStartMillis(), pendingIntent);
        }
    }

    /**
     * The row count comes from the clicked instance's size and picks month or week stepping. On
     * the daily and time-change path the id is -1, but only ACTION_CURRENT_PERIOD is used there,
     * and it ignores the row count.
     */
    private void shiftPeriod(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String action) {
        CalendarPreferences prefs = CalendarPreferences.getInstance(context);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int numRows = computeWeekRows(prefs, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1),
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1));

        Calendar calendar = Calendar.getInstance();
        if (numRows >= 6) { //Switch between months
            switch (action) {
                case ACTION_PREVIOUS_PERIOD:
                    // Day 1 is set before the month so the month step cannot overflow. For
                    // example, with today as the 31st, moving to February on day 31 would roll
                    // into March.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, currentMonth);
                    calendar.set(Calendar.YEAR, currentYear);
                    calendar.add(Calendar.MONTH, -1);
                    break;
                case ACTION_NEXT_PERIOD:
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, currentMonth);
                    calendar.set(Calendar.YEAR, currentYear);
                    calendar.add(Calendar.MONTH, 1);
                    break;
                case ACTION_CURRENT_PERIOD:
                    calendar = Calendar.getInstance();
                    break;
            }
        }
        else { //Scroll through weeks
            switch (action) {
                case ACTION_PREVIOUS_PERIOD:
                    calendar.set(Calendar.DAY_OF_MONTH, currentDay);
                    calendar.set(Calendar.MONTH, currentMonth);
                    calendar.set(Calendar.YEAR, currentYear);
                    // Steps by the number of visible weeks. Example: 2 rows from 30 January moves
                    // to 16 January or 13 February.
                    calendar.add(Calendar.DAY_OF_MONTH, -7 * numRows);
                    break;
                case ACTION_NEXT_PERIOD:
                    calendar.set(Calendar.DAY_OF_MONTH, currentDay);
                    calendar.set(Calendar.MONTH, currentMonth);
                    calendar.set(Calendar.YEAR, currentYear);
                    calendar.add(Calendar.DAY_OF_MONTH, 7 * numRows);
                    break;
                case ACTION_CURRENT_PERIOD:
                    calendar = Calendar.getInstance();
                    break;
            }
        }

        // Written back to the shared statics, which every instance reads in the updateWidgets call
        // that follows.
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear  = calendar.get(Calendar.YEAR);
    }

    /**
     * Builds the whole view for one instance and pushes it with updateAppWidget. It reads the
     * static period and eventCache but does not change them.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, CalendarPreferences prefs) {
        CalendarUtils.logMessage(TAG, "[updateWidget] WidgetId: " + appWidgetId);
        Calendar now = Calendar.getInstance();
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int numRows = computeWeekRows(prefs, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, -1),
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1));

        int layoutId = prefs.font == 0 ? LayoutRes.calendar_main_condensed :
                prefs.font == 1 ? LayoutRes.calendar_main_light : LayoutRes.calendar_main_regular;
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), layoutId);

        long nowMilli = now.getTimeInMillis();
        // Today's Julian day is taken before now is moved; the offset is converted to seconds as
        // getJulianDay expects.
        int todayJulianDay = Time.getJulianDay(nowMilli, now.getTimeZone().getOffset(nowMilli) / 1000);
        // From here now is the reference date, and the header is formatted from it.
        now.set(Calendar.DAY_OF_MONTH, currentDay);
        now.set(Calendar.MONTH, currentMonth);
        now.set(Calendar.YEAR, currentYear);

        // In automatic sizing a single-row widget hides the title header; an explicit week count
        // keeps it.
        boolean isHeaderVisible = prefs.showCalendarHeader &&
                (prefs.numWeeksShown != -1 || numRows > 1);

        if (isHeaderVisible) {
            widgetView.setViewVisibility(ViewRes.calendar_header, View.VISIBLE);
            updateHeader(context, appWidgetManager, appWidgetId, prefs, widgetView, now);
        } else {
            widgetView.setViewVisibility(ViewRes.calendar_header, View.GONE);
            widgetView.setViewVisibility(ViewRes.header_separator, View.GONE);
        }

        // Visibility is passed on so the weekday row takes the rounded top corners when no title
        // header sits above it.
        addHeaderDays(context, prefs, widgetView, isHeaderVisible);

        now.setFirstDayOfWeek(prefs.weekStartsOn);
        // Month mode starts from the 1st; week mode starts from the reference day itself.
        if (numRows >= 6) {
            now.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            now.set(Calendar.DAY_OF_MONTH, currentDay);
        }

        // Moves back to the start of the week. Example: with a Monday (2) start and the 1st on a
        // Wednesday (4), difference is -2. On a Sunday (1) it is +1, which becomes -6, back to the
        // previous Monday.
        int difference = now.getFirstDayOfWeek() - now.get(Calendar.DAY_OF_WEEK);
        if (difference > 0) { //Adjust to previous week
            difference -= 7;
        }
        now.add(Calendar.DAY_OF_MONTH, difference);

        long nowTime = now.getTimeInMillis();
        // Julian day of the first cell; it is advanced in step with now so the today check is a
        // plain integer comparison.
        int currentJulianDay = Time.getJulianDay(nowTime, now.getTimeZone().getOffset(nowTime) / 1000);
        widgetView.removeAllViews(ViewRes.calendar_grid);
        int firstDayIndex = 0;

        // Position of the first shown day in the cached events
        if (eventCache != null && prefs.showEventsIndicator != 0) {
            // If no cached day matches, firstDayIndex ends at days.size(), every later offsetIndex
            // is out of range and all strips are hidden.
            Iterator<EventCache.DayEvents> iterator = eventCache.days.iterator();
            while (iterator.hasNext() && iterator.next().julianDay != currentJulianDay) {
                firstDayIndex++;
            }
        }

        for (int i = 0; i < numRows; i++) {
            RemoteViews rowView = new RemoteViews(context.getPackageName(), LayoutRes.calendar_row);
            if (prefs.showWeekNumber) {
                // Built from now before the inner loop advances it, so the number belongs to this
                // row's first day.
                RemoteViews weekNumberView = createWeekNumberView(context, prefs, now, i == numRows - 1);
                rowView.addView(ViewRes.calendar_row, weekNumberView);
                if (prefs.showDayBorder) {
                    rowView.addView(ViewRes.calendar_row, createSeparatorView(context, prefs));
                }
            }
            for (int j = 0; j < 7; j++) {
                // Read before now advances; it decides whether the strip is faded.
                int dayMonth = now.get(Calendar.MONTH);
                RemoteViews dayView = createDayView(context, prefs, now,
                        currentJulianDay == todayJulianDay, j, i == numRows - 1);
                // Cell (i, j) maps to cached entry firstDayIndex + 7i + j, e.g. 3 + 7 + 2 = 12 for
                // row 1, column 2, so this lookup relies on one consecutive entry per day.
                int offsetIndex = i * 7 + j + firstDayIndex;

                if (eventCache != null && prefs.showEventsIndicator != 0 && offsetIndex < eventCache.days.size()) {
                    Bitmap bitmap = createDayColorBitmap(prefs, eventCache.days.get(offsetIndex), dayMonth != currentMonth);
                    dayView.setImageViewBitmap(ViewRes.calendar_day_colors, bitmap);
                } else {
                    dayView.setViewVisibility(ViewRes.calendar_day_colors, View.INVISIBLE);
                }

                // Builds the CalendarContract time URI with the cell's millis, which opens the
                // calendar app at that day. PendingIntent matching compares the data URI, so each
                // cell stays distinct despite request code 0.
                final Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, now.getTimeInMillis());
                Intent calendarIntent = new Intent(Intent.ACTION_VIEW)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                        .setData(builder.build());
                PendingIntent calendarPendingIntent = PendingIntent.getActivity(context, 0, calendarIntent, PendingIntent.FLAG_IMMUTABLE);
                dayView.setOnClickPendingIntent(ViewRes.calendar_day_cell, calendarPendingIntent);

                rowView.addView(ViewRes.calendar_row, dayView);
                currentJulianDay += 1;
                now.add(Calendar.DAY_OF_MONTH, 1);
                if (prefs.showDayBorder && j < 6) { //No separator after last one
                    rowView.addView(ViewRes.calendar_row, createSeparatorView(context, prefs));
                }
            }
            // Each horizontal separator is added before its row, so a line also sits between the
            // weekday row and the first week.
            if (prefs.showDayBorder) {
                RemoteViews separatorView = new RemoteViews(context.getPackageName(), LayoutRes.horizontal_separator);
                widgetView.addView(ViewRes.calendar_grid, CalendarUtils.applyTint(separatorView, ViewRes.separator, prefs.dayBackgroundColor));
            }
            widgetView.addView(ViewRes.calendar_grid, rowView);
        }

        // Shadow is hidden when the day background alpha is 15 of 255 or less, i.e. nearly
        // transparent.
        boolean hideShadow = Color.alpha(prefs.dayBackgroundColor) <= 15;
        widgetView.setViewVisibility(ViewRes.shadow, hideShadow ? View.GONE : View.VISIBLE);
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }


    /**
     * Reloads events only when indicators are on and a reload is asked for or no cache exists yet.
     * The cache loads for currentMonth/currentYear, so any shift must already have happened.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean updateEvents) {
        CalendarPreferences prefs = CalendarPreferences.getInstance(context);
        if (prefs.showEventsIndicator != 0 && (updateEvents || eventCache == null)) {
            eventCache = new EventCache();
            eventCache.load(context, currentMonth, currentYear);
        }

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId, prefs);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        CalendarUtils.logMessage(TAG, "[onAppWidgetOptionsChanged] AppWidgetId: " + appWidgetId);
        // A size change passes false and reuses the cached events; a new row count can still
        // switch between month and week layout.
        updateWidgets(context, appWidgetManager, new int[]{appWidgetId}, false);
    }

    @Override
    public void onDisabled(Context context) {
        AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Called when the last instance is removed; builds a matching PendingIntent to cancel the
        // daily alarm.
        alarm.cancel(createDailyUpdateIntent(context));
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first instance is added; starts the daily alarm chain.
        scheduleDailyUpdate(context);
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CalendarUtils.logMessage(TAG, "[onReceive] Intent " + intent.toString());
        final String action = intent.getAction();
        // Intents without an action go straight to the base class.
        if (action == null) {
            super.onReceive(context, intent);
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, CalendarWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        // On Oreo and later, every action-carrying broadcast also schedules ProviderChangedJob
        // while at least one instance exists.
        if (appWidgetIds.length > 0 && CalendarUtils.isAtLeastOreo()) {
            ProviderChangedJob.scheduleJob(context);
        }

        switch (action) {
            case ACTION_DAILY_UPDATE:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_LOCALE_CHANGED:
                // Day change, clock, time zone or locale change: reset to today, reload events for
                // all instances, then re-arm the one-shot alarm.
                shiftPeriod(context, appWidgetManager, -1, ACTION_CURRENT_PERIOD);
                updateWidgets(context, appWidgetManager, appWidgetIds, true);
                scheduleDailyUpdate(context);
                break;
            case ACTION_PREVIOUS_PERIOD:
            case ACTION_NEXT_PERIOD:
            case ACTION_CURRENT_PERIOD:
                // Navigation uses the clicked widget's id only for the row count, then redraws
                // every instance because the period is shared.
                shiftPeriod(context, appWidgetManager, intent.getIntExtra(EXTRA_WIDGET_ID, -1), action);
                updateWidgets(context, appWidgetManager, appWidgetIds, true);
                break;
            case ACTION_EVENTS_UPDATE:
            case ACTION_SETTINGS_CHANGED:
            case Intent.ACTION_PROVIDER_CHANGED:
                updateWidgets(context, appWidgetManager, appWidgetIds, true);
                break;
            default:
                // Other actions, such as the standard widget update broadcasts, go to
                // AppWidgetProvider, which dispatches them to onUpdate and the other callbacks.
                super.onReceive(context, intent);
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        CalendarUtils.logMessage(TAG, "[onUpdate]");
        // Full refresh with an event reload; the shown period is not reset here.
        updateWidgets(context, appWidgetManager, appWidgetIds, true);
    }
}
