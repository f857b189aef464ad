/*
 * Supplies the rows of a scrollable home-screen agenda widget through Android's
 * RemoteViewsService. onGetViewFactory hands each binding a factory. Under a shared lock, the
 * factory's onDataSetChanged rebuilds a static AgendaModel that every factory reads, sets an alarm
 * for the next rebuild at the next event start or end, and starts a weather fetch when no
 * unexpired forecast cache exists. getViewAt turns each model row into a day header or event row
 * RemoteViews, with colors, padding and backgrounds taken from the widget settings. Weather
 * results arrive in onWeatherUpdate, which saves them in SharedPreferences, attaches them to the
 * model, tells every agenda widget to reload its list and sets the next weather alarm.
 */
package com.mivilix.eventflowwidget.agenda;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mivilix.eventflowwidget.R;
import com.mivilix.eventflowwidget.agenda.AgendaModel.AgendaRow;
import com.mivilix.eventflowwidget.agenda.AgendaModel.DayHeader;
import com.mivilix.eventflowwidget.agenda.AgendaModel.EventEntry;

import d2.WidgetHelper;

import e2.WidgetSettings;

import f2.DailyForecast;
import f2.WeatherFetcher.WeatherCallback;
import f2.WeatherFetcher.WeatherLocation;
import f2.WeatherFetcher.WeatherRequest;
import f2.WeatherFetcher.WeatherResult;
import f2.WeatherService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static d2.WidgetHelper.dpToPx;
import static d2.WidgetHelper.getDefaultUpdateTime;
import static d2.WidgetHelper.log;
import static d2.WidgetHelper.setBackgroundColor;
import static d2.WidgetHelper.setRoundBackground;
import static h2.DimensionHelper.getDateBottomPadding;
import static h2.DimensionHelper.getDateTextSize;
import static h2.DimensionHelper.getDateTopPadding;
import static h2.DimensionHelper.getDetailsBottomPadding;
import static h2.DimensionHelper.getDetailsTextSize;
import static h2.DimensionHelper.getDetailsTopPadding;
import static h2.DimensionHelper.getNoEventsTextSize;
import static h2.DimensionHelper.getRowPaddingBottom;
import static h2.DimensionHelper.getRowPaddingTop;
import static h2.DimensionHelper.getSideTextSize;
import static h2.DimensionHelper.getSideTextSizeSecondary;
import static h2.DimensionHelper.getSmallestDimension;
import static java.lang.Math.min;

/**
 * Service that the widget host binds to for the agenda list; its only job is to create a view
 * factory for each binding.
 */
public class AgendaWidgetService extends RemoteViewsService {

    private static final String logTag = AgendaWidgetService.class.getSimpleName();

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        log(logTag, "[Constructor]");
        // A new factory is made for each bind. It keeps the application context rather than the
        // service, and the intent carries the widget id.
        return new AgendaRemoteViewsFactory(getApplicationContext(), intent);
    }

    /**
     * Provides the views for the Agenda Widget.
     */
    static class AgendaRemoteViewsFactory implements RemoteViewsFactory, WeatherCallback {

        private static final String logTag = AgendaWidgetService.class.getSimpleName() + "$a";

        // Collection of objects in the class shared across all instances of the widget
        private static final Object cacheLock = new Object();
        /**
         * When true, the next onDataSetChanged rebuilds the model even though one already exists,
         * subject to the one-second throttle.
         */
        static boolean refreshModel = false;
        /**
         * When true, cached forecasts are not attached to a rebuilt model and a weather fetch is
         * started. It is cleared by onWeatherUpdate after a successful result that finds a model.
         */
        static boolean refreshWeather = false;
        /**
         * Single model shared by every factory, and so by every widget instance. It stays null
         * until the first onDataSetChanged builds it, and while it is null getCount and getViewAt
         * show one loading row.
         */
        private static AgendaModel agendaModel = null;
        /**
         * Wall-clock millis of the last rebuild, used to allow at most one rebuild per second.
         */
        private static long lastModelUpdate = 0;
        /**
         * In-memory copy of the forecast list last saved or loaded. loadWeatherCache returns it
         * only while the stored next-update time lies in the future.
         */
        private static List weatherCache = null;

        // Members that are per instance of the widget
        private final Context context;
        /**
         * Read once at construction and used for every row this factory renders. The shared model
         * is built from the settings of whichever factory last rebuilt it.
         */
        private final WidgetSettings settings;
        /**
         * Widget id from the launching intent, or INVALID_APPWIDGET_ID when the extra is absent.
         */
        private final int appWidgetId;

        /**
         * Creates the view factory.
         *
         * @param context The context for the factory.
         * @param intent The intent that started this factory.
         */
        AgendaRemoteViewsFactory (final Context context, final Intent intent) {
            super();
            log(logTag, "[Constructor]");
            this.context = context;
            this.appWidgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            settings = WidgetSettings.from(context);
        }

        /**
         * Nothing is prepared here; the model is built lazily in onDataSetChanged.
         */
        @Override
        public void onCreate() {
            log(logTag, "[onCreate]");
        }

        @Override
        public RemoteViews getViewAt(int position) {

            // Until a model exists, getCount reports 1 and that single position shows the loading
            // layout. Tapping it sends a click intent with event id 0 and zero times.
            if (agendaModel == null) {

                // Create the loading view for when we are initializing
                final RemoteViews loading = new RemoteViews(context.getPackageName(),
                        R.layout.widget_loading);
                final Intent click = WidgetHelper.createClickIntent(context, 0, 0, 0, false);
                loading.setOnClickFillInIntent(R.id.loading, click);
                return loading;

            } else if (agendaModel.rows.isEmpty()) {

                // Create the view for when we have no events to show
                return buildNoEventsView();

            } else if (position < 0 || position >= agendaModel.rows.size()) {

                // Invalid position
                return null;
            }

            // Create the event & day rows
            final AgendaRow agendaRow = (AgendaRow) agendaModel.rows.get(position);
            final boolean isFirstRow = position == 0;
            final boolean isLastRow = position == agendaModel.rows.size() - 1;
            // A row starts its day when it is first or its predecessor has another julian day, and
            // ends its day when it is last or its successor differs. For example, rows with days
            // [D, D, D+1] make position 0 start-only, position 1 end-only and position 2 both. The
            // isFirstRow and isLastRow checks come first, so get(position - 1) and get(position +
            // 1) never leave the list.
            final boolean rowStartsDay = isFirstRow || (agendaRow.julianDay !=
                    ((AgendaRow) agendaModel.rows.get(position - 1)).julianDay);
            final boolean rowEndsDay = isLastRow || (agendaRow.julianDay !=
                    ((AgendaRow) agendaModel.rows.get(position + 1)).julianDay);

            // Figure out what the current date is so we can determine which row is for today
            final Time timeToUse = new Time();
            timeToUse.setToNow();
            // Local julian day of now, since setToNow fills gmtoff. It is compared with each row's
            // julianDay for today highlighting and for the day-count text.
            final int currentJulianDay = Time.getJulianDay(
                    timeToUse.toMillis(false), timeToUse.gmtoff);
            // From here on timeToUse holds the row's day. Its weekDay feeds the weekend checks,
            // and toMillis(true) gives the times for the date texts and for the day click range.
            timeToUse.setJulianDay(agendaRow.julianDay);

            // Keep track of the actual text & background color
            int actualTextColor = settings.textColor;
            // The today highlight takes precedence over the weekend one, so a today that falls on
            // Saturday gets todayColor.
            if (settings.todayHighlight &&
                    currentJulianDay == agendaRow.julianDay) {
                actualTextColor = settings.todayColor;
            } else if (settings.weekendHighlight && isWeekend(timeToUse.weekDay)) {
                actualTextColor = settings.weekendColor;
            }
            // Shaded form of the main color, used for secondary text. Event rows recompute it
            // after their own colors are applied.
            int textColor = WidgetHelper.shadeColor(actualTextColor, .65f);

            // The background follows the same today-before-weekend order, using the separate event
            // highlight settings.
            int backgroundColor = settings.backgroundColor;
            if (settings.todayEventHighlight &&
                    currentJulianDay == agendaRow.julianDay) {
                backgroundColor = settings.todayEventColor;
            } else if (settings.weekendEventHighlight && isWeekend(timeToUse.weekDay)) {
                backgroundColor = settings.weekendEventColor;
            }

            // Make sure the model still has valid data for this position
            // (type 0 is a day row, type 1 an event row)
            if (agendaRow.index < 0 ||
                    (agendaRow.type == 0 &&
                    agendaRow.index >= agendaModel.days.size()) ||
                    (agendaRow.type == 1 &&
                    agendaRow.index >= agendaModel.events.size())) {
                // A row whose index falls outside the list it refers to returns null instead of
                // throwing.
                return null;
            }

            int layoutId;
            RemoteViews view;
            // Type 0 builds a day header; any other type is built as an event row.
            if (agendaRow.type == 0) {

                // Create the Day Header
                final DayHeader dayHeader = (DayHeader) agendaModel.days.get(agendaRow.index);
                    // Styles 0 and 1 pick the condensed and light layouts; 2 and any unknown value
                    // fall back to the regular layout.
                    switch (settings.layoutStyle) {
                        case 0:
                            layoutId = R.layout.agenda_day_condensed;
                            break;
                        case 1:
                            layoutId = R.layout.agenda_day_light;
                            break;
                        case 2:
                        default:
                            layoutId = R.layout.agenda_day_regular;
                    }
                view = new RemoteViews(context.getPackageName(), layoutId);
                // Top padding goes only on a row that starts a day and bottom padding only on one
                // that ends it, so the rows of one day sit together without gaps.
                view.setViewPadding(R.id.agenda_day_row, 0, rowStartsDay
                        ? (int) dpToPx(context, getRowPaddingTop(settings))
                        : 0, 0, rowEndsDay
                        ? (int) dpToPx(context, getRowPaddingBottom(settings))
                        : 0);
                view.setViewPadding(R.id.agenda_day_date, (int) dpToPx(context, 8f),
                        (int) dpToPx(context, getDateTopPadding(settings.textScale)),
                        0, (int) dpToPx(context, getDateBottomPadding(settings.textScale)));
                view.setViewPadding(R.id.agenda_day_details, (int) dpToPx(context, 8f),
                        (int) dpToPx(context, getDetailsTopPadding(settings.textScale)), 0,
                        (int) dpToPx(context, getDetailsBottomPadding(settings.textScale)));

                // Pad the weather views like the date and details
                view.setViewPadding(R.id.weather_icon, 0,
                        (int) dpToPx(context, getDateTopPadding(settings.textScale)),
                        0, (int) dpToPx(context, getDateBottomPadding(settings.textScale)));
                view.setViewPadding(R.id.weather_temp, 0,
                        (int) dpToPx(context, getDetailsTopPadding(settings.textScale)),
                        0, (int) dpToPx(context, getDetailsBottomPadding(settings.textScale)));

                // Sizes are in scaled pixels, so the user's font scale applies on top of
                // textScale.
                view.setTextViewTextSize(R.id.agenda_day_date, TypedValue.COMPLEX_UNIT_SP,
                        getDateTextSize(settings.textScale));
                view.setTextViewTextSize(R.id.agenda_day_details, TypedValue.COMPLEX_UNIT_SP,
                        getDetailsTextSize(settings.textScale));
                view.setTextViewTextSize(R.id.weather_temp, TypedValue.COMPLEX_UNIT_SP,
                        getDetailsTextSize(settings.textScale));

                // Background drawable, separator line, shadow and spacer are chosen from the row's
                // position flags; see applyRowBackground.
                applyRowBackground(view, isFirstRow, isLastRow, rowStartsDay, rowEndsDay,
                        backgroundColor);

                // Equal start and end millis give a single date with its weekday, formatted for
                // the device locale.
                setVisibilityTextAndColor(view, R.id.agenda_day_date, View.VISIBLE,
                        DateUtils.formatDateRange(context, timeToUse.toMillis(true),
                                timeToUse.toMillis(true), DateUtils.FORMAT_SHOW_DATE |
                                        DateUtils.FORMAT_SHOW_WEEKDAY), actualTextColor);

                final StringBuilder sb = new StringBuilder();
                // Day offset from today: 0 gives the today string, 1 gives tomorrow, and anything
                // else uses the days_to_event plural. For example, a row three days out uses
                // quantity 3 with argument 3.
                final int daysToEvent = agendaRow.julianDay - currentJulianDay;
                if (daysToEvent == 0) {
                    sb.append(context.getString(R.string.today));
                } else if (daysToEvent == 1) {
                    sb.append(context.getString(R.string.tomorrow));
                } else {
                    final String daysText = context.getResources()
                            .getQuantityString(R.plurals.days_to_event,
                                    daysToEvent, daysToEvent);
                    sb.append(daysText);
                }
                // Details read as the offset text, then " | ", then either no_events or the events
                // plural for the header's eventCount.
                sb.append(" | ");

                if (dayHeader.eventCount == 0) {
                    sb.append(context.getString(R.string.no_events));
                } else {
                    sb.append(context.getResources().getQuantityString(R.plurals.events,
                            dayHeader.eventCount, dayHeader.eventCount));
                }
                setVisibilityTextAndColor(view, R.id.agenda_day_details, View.VISIBLE,
                        sb.toString(), textColor);

                // Check if we have weather data and show it if we do
                final List forecastsForDay = agendaModel.forecasts;
                // A forecast is shown only when weather is enabled and the row's forecastIndex
                // points into the model's list; otherwise both weather views are set to GONE.
                if (settings.showWeather && forecastsForDay != null &&
                        agendaRow.forecastIndex >= 0 &&
                        agendaRow.forecastIndex < forecastsForDay.size()) {
                    final DailyForecast forecast = (DailyForecast) agendaModel
                            .forecasts.get(agendaRow.forecastIndex);
                    view.setViewVisibility(R.id.weather_icon, View.VISIBLE);
                    view.setViewVisibility(R.id.weather_temp, View.VISIBLE);
                    view.setInt(R.id.weather_icon, "setImageResource", forecast.getIconRes());
                    // The icon is tinted with the row's main text color, so it follows the today
                    // and weekend highlights.
                    view.setInt(R.id.weather_icon, "setColorFilter", actualTextColor);

                    // High and low are rounded in the configured units, so 21.6 and 12.4 become
                    // 22° | 12°.
                    final String temperatureText = String.format(Locale.getDefault(),
                            "%d\u00b0 | %d\u00b0",
                            Math.round(forecast.getHigh(settings.temperatureUnits)),
                            Math.round(forecast.getLow(settings.temperatureUnits)));
                    setVisibilityTextAndColor(view, R.id.weather_temp, View.VISIBLE, temperatureText, textColor);
                } else {
                    view.setViewVisibility(R.id.weather_icon, View.GONE);
                    view.setViewVisibility(R.id.weather_temp, View.GONE);
                }

                // Tapping a day header passes event id 0 and the span from that day's start millis
                // to one day later.
                final Intent clickIntent = WidgetHelper.createClickIntent(context, 0,
                        timeToUse.toMillis(true), timeToUse.toMillis(true) + DateUtils.DAY_IN_MILLIS, false);
                view.setOnClickFillInIntent(R.id.agenda_day_row, clickIntent);
            } else {

                 // Create the Event Row
                EventEntry event = (EventEntry) agendaModel.events.get(agendaRow.index);
                    // Same style mapping as the day header, applied to the event layouts.
                    switch (settings.layoutStyle) {
                        case 0:
                            layoutId = R.layout.agenda_event_condensed;
                            break;
                        case 1:
                            layoutId = R.layout.agenda_event_light;
                            break;
                        case 2:
                        default:
                            layoutId = R.layout.agenda_event_regular;
                    }
                view = new RemoteViews(context.getPackageName(), layoutId);
                // Same day-start and day-end padding rule as the day header.
                view.setViewPadding(R.id.agenda_event_row, 0, rowStartsDay
                        ? (int) dpToPx(context, getRowPaddingTop(settings))
                        : 0, 0, rowEndsDay
                        ? (int) dpToPx(context, getRowPaddingBottom(settings))
                        : 0);
                view.setViewPadding(R.id.agenda_event_side_primary, 0,
                        (int) dpToPx(context, getDateTopPadding(settings.textScale)),
                        0, (int) dpToPx(context, getDateBottomPadding(settings.textScale)));
                view.setViewPadding(R.id.agenda_event_side_secondary, 0,
                        (int) dpToPx(context, getDetailsTopPadding(settings.textScale)), 0,
                        (int) dpToPx(context, getDetailsBottomPadding(settings.textScale)));

                // The side column uses its own sizes; the title and secondary line reuse the date
                // and details sizes of the day header.
                view.setTextViewTextSize(R.id.agenda_event_side_primary, TypedValue.COMPLEX_UNIT_SP,
                        getSideTextSize(settings.textScale));
                view.setTextViewTextSize(R.id.agenda_event_side_secondary, TypedValue.COMPLEX_UNIT_SP,
                        getSideTextSizeSecondary(settings.textScale));
                view.setTextViewTextSize(R.id.agenda_event_primary, TypedValue.COMPLEX_UNIT_SP,
                        getDateTextSize(settings.textScale));
                view.setTextViewTextSize(R.id.agenda_event_secondary, TypedValue.COMPLEX_UNIT_SP,
                        getDetailsTextSize(settings.textScale));
                view.setTextViewTextSize(R.id.weather_temp, TypedValue.COMPLEX_UNIT_SP,
                        getDetailsTextSize(settings.textScale));

                applyRowBackground(view, isFirstRow, isLastRow, rowStartsDay, rowEndsDay,
                        backgroundColor);

                // Determine if the event has been finished and also if it's current
                final long currentTime = System.currentTimeMillis();
                // An event counts as finished once its end is past. eventId 0 is handled specially
                // throughout: such entries are never finished, get no time range in combined
                // details, tint the large indicator with the text color, and hide the small
                // indicator.
                final boolean eventFinished = event.end < currentTime && event.eventId != 0;

                // Figure out what text styles we should use
                if (!eventFinished && settings.highlightCurrentEvents && !event.allDay &&
                        (event.start <= currentTime && currentTime <= event.end)) {
                    // A running timed event (start <= now <= end) gets currentEventColor, and an
                    // unfinished all-day event gets allDayEventColor when enabled. Otherwise the
                    // color chosen for the day stays.
                    actualTextColor = settings.currentEventColor;
                } else if (!eventFinished && settings.highlightAllDayEvents && event.allDay) {
                    actualTextColor = settings.allDayEventColor;
                }
                // Shades are recomputed from the event color. A finished event's primary texts use
                // a further shade with factor 0.6, and its secondary texts shade that again by
                // .65.
                textColor = WidgetHelper.shadeColor(actualTextColor, .65f);
                final int secondaryActualTextColor =
                        eventFinished ? WidgetHelper.shadeColor(actualTextColor, 0.6f) :
                                actualTextColor;
                final int secondaryTextColor =
                        WidgetHelper.shadeColor(secondaryActualTextColor, .65f);

                // The title uses the possibly dimmed color, so finished events look faded.
                setVisibilityTextAndColor(view, R.id.agenda_event_primary, View.VISIBLE,
                        event.title, secondaryActualTextColor);

                String sideText;
                String secondaryText;
                // Combined details puts the date in the side column and times plus location under
                // the title. Separated details puts start and end in the side column and only the
                // location under the title.
                if (settings.combinedDetails) {

                    // Figure out the Side Column text when in combined details.
                    if (!rowStartsDay) {
                        // Only the first event of a day shows the date. Later rows use INVISIBLE,
                        // which keeps the column width so titles stay aligned. The null text is
                        // never applied, because text is set only for VISIBLE.
                        setVisibilityTextAndColor(view, R.id.agenda_event_side_primary, View.INVISIBLE, null, actualTextColor);
                        setVisibilityTextAndColor(view, R.id.agenda_event_side_secondary, View.INVISIBLE, null, textColor);
                    } else {
                        final long time = timeToUse.toMillis(true);
                        final String firstDate = DateUtils.formatDateRange(context, time, time,
                                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE |
                                        DateUtils.FORMAT_NO_YEAR);
                        final String secondDate;

                        // If the full text does not fit, use a custom text
                        if (firstDate.length() >= 8) {
                            SimpleDateFormat formatter = new SimpleDateFormat("d MMM");
                            sideText = formatter.format(new Date(time));
                        } else {
                            sideText = firstDate;
                        }
                        // The second side line is just the abbreviated weekday.
                        secondDate = DateUtils.formatDateRange(context, time, time,
                                DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_WEEKDAY);
                        setVisibilityTextAndColor(view, R.id.agenda_event_side_primary,
                                View.VISIBLE, sideText, actualTextColor);
                        setVisibilityTextAndColor(view, R.id.agenda_event_side_secondary,
                                View.VISIBLE, secondDate, textColor);
                    }

                    // Figure out the detail text for the combined mode
                    final StringBuilder sb = new StringBuilder();
                    // In display mode 1, an all-day event spanning more than one day shows its
                    // date range; any other all-day event shows the all_day string. Timed events
                    // with a nonzero id show their start and end times.
                    if (event.allDay) {
                        final String allDayText;
                        if (settings.allDayDisplayMode == 1 &&
                                        event.end - event.start > DateUtils.DAY_IN_MILLIS) {
                            allDayText = DateUtils.formatDateRange(context, event.start,
                                    event.end, DateUtils.FORMAT_ABBREV_ALL |
                                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
                        } else {
                            allDayText = context.getString(R.string.all_day);
                        }
                        sb.append(allDayText);
                    } else if (event.eventId != 0) {
                        sb.append(DateUtils.formatDateRange(context, event.start, event.end,
                                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME));
                    }
                    if (!TextUtils.isEmpty(event.location)) {
                        // The separator is added only when text precedes it, so a location on its
                        // own has no leading bar.
                        if (sb.length() > 0) {
                            sb.append("  |  ");
                        }
                        sb.append(event.location);
                    }
                    setVisibilityTextAndColor(view, R.id.agenda_event_secondary,
                            View.VISIBLE, sb.toString(), secondaryTextColor);
                } else {

                    // Figure out the Side Column text for the separated details mode
                    if (event.allDay) {
                        // In mode 1, multi-day all-day events show the start date over the end
                        // date. Subtracting 1 moves the end back one millisecond, so an end
                        // exactly at midnight shows the previous date.
                        if (settings.allDayDisplayMode == 1 &&
                                event.end - event.start > DateUtils.DAY_IN_MILLIS) {
                            sideText = DateUtils.formatDateTime(context, event.start,
                                    DateUtils.FORMAT_ABBREV_ALL |
                                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
                            secondaryText = DateUtils.formatDateTime(context,
                                    event.end - 1, DateUtils.FORMAT_ABBREV_ALL |
                                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
                        } else {
                            // Otherwise the all-day label is split over the two side lines, using
                            // two separate strings.
                            sideText = context.getString(R.string.all_day_first_row);
                            secondaryText = context.getString(R.string.all_day_second_row);
                        }
                    } else {
                        // Timed events show the start time over the end time.
                        sideText = DateUtils.formatDateTime(context, event.start,
                                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
                        secondaryText = DateUtils.formatDateTime(context,
                                event.end, DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_TIME);
                    }
                    setVisibilityTextAndColor(view, R.id.agenda_event_side_primary,
                            View.VISIBLE, sideText, secondaryActualTextColor);
                    setVisibilityTextAndColor(view, R.id.agenda_event_side_secondary,
                            View.VISIBLE, secondaryText, secondaryTextColor);
                    setVisibilityTextAndColor(view, R.id.agenda_event_secondary,
                            View.VISIBLE, event.location, secondaryTextColor);
                }

                // Figure out if we have a color column to show
                switch (settings.colorIndicatorStyle) {
                    // Style 0 hides both bars: the large one goes INVISIBLE and keeps its space,
                    // the small one goes GONE.
                    case 0:
                        view.setViewVisibility(R.id.agenda_event_color_large, View.INVISIBLE);
                        view.setViewVisibility(R.id.agenda_event_color_small, View.GONE);
                        break;
                    case 2:
                        // Style 2 always shows the large bar, tinted with the event's display
                        // color or, for eventId 0, with the row's text color.
                        final boolean hasEvent = event.eventId != 0;
                        view.setViewVisibility(R.id.agenda_event_color_large, View.VISIBLE);
                        view.setViewVisibility(R.id.agenda_event_color_small, View.GONE);
                        if (hasEvent) {
                            final int displayColor = WidgetHelper.getDisplayColor(event.color);
                            view.setInt(R.id.agenda_event_color_large, "setColorFilter",
                                    displayColor);
                        } else {
                            view.setInt(R.id.agenda_event_color_large, "setColorFilter",
                                    actualTextColor);
                        }
                        break;
                    case 1:
                        // Style 1 shows the small bar only for events with a nonzero id. Any style
                        // value not listed leaves both bars as the layout defines them.
                        if (event.eventId != 0) {
                            view.setViewVisibility(R.id.agenda_event_color_large, View.INVISIBLE);
                            view.setViewVisibility(R.id.agenda_event_color_small, View.VISIBLE);
                            final int displayColor = WidgetHelper.getDisplayColor(event.color);
                            view.setInt(R.id.agenda_event_color_small, "setColorFilter",
                                    displayColor);
                        } else {
                            view.setViewVisibility(R.id.agenda_event_color_large, View.INVISIBLE);
                            view.setViewVisibility(R.id.agenda_event_color_small, View.GONE);
                        }
                        break;
                }

                // Check if we have weather data and show it if we do
                final List forecastsForDay = agendaModel.forecasts;
                // Event rows show the day's forecast only in combined details, and only on the row
                // that starts its day, which is where the side date appears.
                if (settings.combinedDetails && rowStartsDay && settings.showWeather &&
                        forecastsForDay != null &&
                        agendaRow.forecastIndex >= 0 &&
                        agendaRow.forecastIndex < forecastsForDay.size()) {
                    final DailyForecast forecast = (DailyForecast) agendaModel
                            .forecasts.get(agendaRow.forecastIndex);
                    view.setViewVisibility(R.id.weather_icon, View.VISIBLE);
                    view.setViewVisibility(R.id.weather_temp, View.VISIBLE);
                    view.setInt(R.id.weather_icon, "setImageResource", forecast.getIconRes());
                    view.setInt(R.id.weather_icon, "setColorFilter", actualTextColor);

                    final String temperatureText = String.format(Locale.getDefault(),
                            "%d\u00b0 | %d\u00b0",
                            Math.round(forecast.getHigh(settings.temperatureUnits)),
                            Math.round(forecast.getLow(settings.temperatureUnits)));
                    setVisibilityTextAndColor(view, R.id.weather_temp, View.VISIBLE, temperatureText, textColor);
                } else {
                    view.setViewVisibility(R.id.weather_icon, View.GONE);
                    view.setViewVisibility(R.id.weather_temp, View.GONE);
                }

                // Create the click event for the event row
                final Intent clickIntent = WidgetHelper.createClickIntent(context, event.eventId,
                        event.start, event.end, event.allDay);
                // The fill-in intent carries the event id, start, end and all-day flag, and the
                // framework merges it into the list's pending intent template.
                view.setOnClickFillInIntent(R.id.agenda_event_row, clickIntent);
            }
            return view;
        }

        /**
         * Builds the single row shown when the model has no rows. It uses the style's no-events
         * layout and a text size from textScale, and shows either the configured text or an empty
         * string when hiding is on.
         */
        private RemoteViews buildNoEventsView() {
            final int layout;
            switch (settings.layoutStyle) {
                case 0:
                    layout = R.layout.agenda_no_events_condensed;
                    break;
                case 1:
                    layout = R.layout.agenda_no_events_light;
                    break;
                case 2:
                default:
                    layout = R.layout.agenda_no_events_regular;
            }
            final RemoteViews view = new RemoteViews(context.getPackageName(), layout);
            final Intent click = WidgetHelper.createClickIntent(context, 0, 0, 0, false);
            view.setOnClickFillInIntent(R.id.agenda_no_events, click);
            view.setTextViewTextSize(R.id.no_events, TypedValue.COMPLEX_UNIT_SP,
                    getNoEventsTextSize(settings.textScale));
            view.setTextViewText(R.id.no_events, (settings.hideNoEventsText) ?
                    "" : settings.noEventsText);
            view.setInt(R.id.no_events, "setTextColor", settings.textColor);
            // With all four flags true, separator style 1 gives background_round when corners are
            // rounded and separatedHeaders is off, and keeps background_round_bottom when
            // separatedHeaders is on. Other styles give background_round_top when separatedHeaders
            // is off, and background_round_bottom otherwise.
            applyRowBackground(view, true, true, true, true, settings.backgroundColor);
            return view;
        }

        /**
         * Chooses the separator, shadow, spacer and background drawable for a row from its
         * position flags and separatorStyle. setRoundBackground tints the chosen drawable with
         * backgroundColor.
         */
        private void applyRowBackground(RemoteViews view, boolean isFirstRow, boolean isLastRow,
                                        boolean rowStartsDay, boolean rowEndsDay,
                                        int backgroundColor) {

            // Figure out if we should show a separator line between the days
            if (settings.separatorStyle  == 2 && rowEndsDay && !isLastRow) {
                view.setViewVisibility(R.id.day_separator_simple_line, View.VISIBLE);
                setBackgroundColor(view, R.id.day_separator_simple_line, backgroundColor);
            } else {
                view.setViewVisibility(R.id.day_separator_simple_line, View.GONE);
            }

            // Shadows and spacers are not shown on a (nearly) transparent background
            final boolean backgroundTransparent = Color.alpha(backgroundColor) <= 15;

            // Figure out if we should show the shadow between the days and what background to
            // use for the row
            int backgroundId = R.drawable.background_round_bottom;
            boolean showShadow = false;
            boolean showSpacer = false;
            // Style 1 treats each day as its own card: a shadow goes under every day-ending row,
            // plus a spacer unless getSmallestDimension reports true. With rounded corners,
            // one-row days are fully round, day starts get a round top, middle rows are square and
            // day ends keep round_bottom. A first row gets the rounded top only when
            // separatedHeaders is off.
            if (settings.separatorStyle  == 1) {
                showShadow = rowEndsDay && !backgroundTransparent;
                showSpacer = showShadow &&
                        !getSmallestDimension(settings.textScale);
                if (!settings.roundedCorners) {
                    backgroundId = R.drawable.background_square;
                } else if (rowStartsDay && rowEndsDay &&
                        (!isFirstRow || !settings.separatedHeaders)) {
                    backgroundId = R.drawable.background_round;
                } else if (rowStartsDay  &&
                        (!isFirstRow || !settings.separatedHeaders)) {
                    backgroundId = R.drawable.background_round_top;
                } else if (!rowEndsDay)  {
                    backgroundId = R.drawable.background_square;
                }
            } else {
                // Other styles treat the whole list as one card: a shadow only under the last row,
                // a round top on the first row unless separatedHeaders is on, a round bottom on
                // the last row and square rows between. A first row that is also last gets
                // round_top, because that check comes first.
                showShadow = isLastRow && !backgroundTransparent;
                if (!settings.roundedCorners) {
                    backgroundId = R.drawable.background_square;
                } else if (isFirstRow && !settings.separatedHeaders) {
                    backgroundId = R.drawable.background_round_top;
                } else if (!isLastRow)  {
                    backgroundId = R.drawable.background_square;
                }
            }
            view.setViewVisibility(R.id.day_separator_shadow, showShadow ? View.VISIBLE : View.GONE);
            view.setViewVisibility(R.id.spacer, showSpacer ? View.VISIBLE : View.GONE);
            setRoundBackground(view, R.id.row_background, backgroundId, backgroundColor);
        }

        /**
         * Text is written only for VISIBLE; INVISIBLE and GONE views keep whatever text they
         * already have.
         */
        private static void setVisibilityAndText(RemoteViews view, int viewId, int visibility,
                                                 String text) {
            view.setViewVisibility(viewId, visibility);
            if (visibility == View.VISIBLE) {
                view.setTextViewText(viewId, text);
            }
        }

        /**
         * Color follows the same rule, so a hidden view ignores both the text and the color
         * arguments.
         */
        private static void setVisibilityTextAndColor(RemoteViews view, int viewId,
                                                      int visibility, String text, int color) {
            setVisibilityAndText(view, viewId, visibility, text);
            if (visibility == View.VISIBLE) {
                view.setInt(viewId, "setTextColor", color);
            }
        }

        /**
         * The shared static model and caches stay in place after a factory is destroyed, so other
         * widgets and later factories reuse them.
         */
        @Override
        public void onDestroy() {
            log(logTag, "[onDestroy]");
        }

        @Override
        public int getCount() {
            // One row while there is no model (the loading view) or no rows (the no-events view);
            // otherwise one row per model row.
            if (agendaModel == null) {
                return 1;
            } else {
                return Math.max(1, agendaModel.rows.size());
            }
        }

        /**
         * Returning null lets the host use its default loading view while a row is being produced.
         */
        @Override
        public RemoteViews getLoadingView() {
            // Use the default loading view
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 8;
        }

        @Override
        public long getItemId(final int position) {
            // Ids are positions, which shift when the model is rebuilt, so hasStableIds reports
            // false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public void onDataSetChanged() {

            // The host calls this off the main thread, so building the model and reading
            // preferences here does not block the UI.
            log(logTag, "[onDataSetChanged] Refresh Model: " + refreshModel + " Refresh Weather: " +
                    refreshWeather);

            // cacheLock serializes rebuilds between the factories of different widget instances,
            // which all share the static model and caches.
            synchronized (cacheLock) {
                final long now = System.currentTimeMillis();

                // Loaded first, so that a rebuild can reuse it and the weather check below knows
                // whether an unexpired cache exists. Null means the cache is expired or empty.
                final List cachedForecasts = loadWeatherCache();

                //
                // Refresh the event data if needed
                //
                if (refreshModel || agendaModel == null) {

                    // Make sure we do not update the events within 1 second of the last model
                    // update
                    if (agendaModel != null && now > lastModelUpdate &&
                            now < lastModelUpdate + 1000) {
                        // A second request within one second of a rebuild returns here, skipping
                        // both the rebuild and the weather check. For example, with the last
                        // rebuild at 10,000 ms, now = 10,500 returns while 11,000 rebuilds. The
                        // now > lastModelUpdate test means a clock set backwards does not block
                        // rebuilds.
                        log(logTag, "[onDataSetChanged] Throttling model update");
                        return;
                    }

                    // Reset the model and rebuild everything
                    agendaModel = new AgendaModel(context, settings);
                    agendaModel.build();
                    lastModelUpdate = now;

                    // Add any cached weather data so we don't have to wait for all the
                    // data to be synced
                    if (settings.showWeather && !refreshWeather) {
                        // Cached forecasts are attached only when no weather refresh is pending;
                        // with refreshWeather set, the model waits for onWeatherUpdate.
                        agendaModel.setForecasts(cachedForecasts);
                    }

                    // Build the next time to update the model based on either when the next
                    // event starts or ends, or simply the default time.
                    long nextModelUpdateTime = getDefaultUpdateTime();
                    for (EventEntry eventEntry : (List<EventEntry>) agendaModel.events) {
                        if (now < eventEntry.start) {
                            nextModelUpdateTime = min(nextModelUpdateTime,
                                    eventEntry.start);
                        } else if (now < eventEntry.end) {
                            nextModelUpdateTime = min(nextModelUpdateTime,
                                    eventEntry.end);
                        }
                    }

                    final AlarmManager alarmManager = ((AlarmManager) context
                            .getSystemService(ALARM_SERVICE));
                    final PendingIntent operation = AgendaWidgetProvider
                            .getModelUpdateIntent(context);
                    if (alarmManager != null) {
                        // RTC alarms fire by wall-clock time and do not wake a sleeping device.
                        alarmManager.set(AlarmManager.RTC, nextModelUpdateTime, operation);
                    }
                }

                //
                // Refresh the forecast info in the background
                //
                if (settings.showWeather &&
                        (refreshWeather || cachedForecasts == null)) {
                    // A fetch starts only when weather is shown, a refresh was requested or no
                    // unexpired cache exists, and refreshWeatherEnabled is set. Results come back
                    // to this factory through onWeatherUpdate.
                    if (settings.refreshWeatherEnabled) {
                        // The request carries the configured coordinates and request key; the
                        // location carries the temperature units.
                        final WeatherRequest weatherRequest = new WeatherRequest(
                                settings.weatherLatitude, settings.weatherLongitude,
                                settings.weatherRequestKey);
                        final WeatherLocation weatherLocation = new WeatherLocation(settings
                                .temperatureUnits);
                        final WeatherService weatherService = new WeatherService();
                        weatherService.fetch(context, weatherRequest, weatherLocation, this);
                    }
                }
            }
        }

        /**
         * Status 0 is treated as success: the result is saved, attached to the shared model, and
         * every agenda widget is told to reload. The next weather alarm is set at
         * result.nextUpdateTime whatever the status.
         */
        @Override
        public void onWeatherUpdate(final WeatherResult result) {

            // Only a successful result (status 0) is saved; the next weather update is
            // scheduled in any case
            if (result.status == 0) {

                // Copy the forecast info
                saveWeatherCache(result);

                // Refresh the model and clear this flag
                if (agendaModel != null) {
                    // When no model exists yet, nothing is attached and refreshWeather keeps its
                    // value.
                    agendaModel.setForecasts(result.forecasts);
                    refreshWeather = false;

                    // Notify the widget that the data has changed
                    final AppWidgetManager appWidgetManager = AppWidgetManager
                            .getInstance(context);
                    final ComponentName componentName =
                            new ComponentName(context, AgendaWidgetProvider.class);
                    final int[] appWidgetIds = appWidgetManager
                            .getAppWidgetIds(componentName);
                    // Notifying agenda_list for every widget id makes each host call
                    // onDataSetChanged and getViewAt again, which picks up the forecasts.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.agenda_list);
                }
            }

            final AlarmManager alarmManager = ((AlarmManager) context.getSystemService(ALARM_SERVICE));
            final PendingIntent operation = AgendaWidgetProvider.getWeatherUpdateIntent(context);
            if (alarmManager != null) {
                // Set whether or not the fetch succeeded, so a failed fetch is retried at the time
                // the result gives.
                alarmManager.set(AlarmManager.RTC, result.nextUpdateTime, operation);
            }
        }

        /**
         * Saves a successful result to the WEATHER_CACHE preferences so forecasts outlive the
         * process. Each forecast's fields go into keys suffixed with its index, such as
         * WINFO_HIGH0 and WINFO_HIGH1, alongside the day count and the next-update time.
         */
        private void saveWeatherCache(final WeatherResult result) {

            if (result.status != 0) {
                return;
            }

            // The in-memory cache takes the result's list itself; loadWeatherCache returns it
            // while it is unexpired.
            weatherCache = result.forecasts;

            // Write everything into our common sharedPreference
            final SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "com.mivilix.eventflowwidget.agenda.config.WEATHER_CACHE",
                    MODE_PRIVATE);
            final SharedPreferences.Editor prefEditor = sharedPrefs.edit();
            prefEditor.putLong("WINFO_NEXT_UPDATE_TIME", result.nextUpdateTime);
            prefEditor.putInt("WINFO_NUM_DAYS", result.forecasts.size());
            for (int i = 0; i < result.forecasts.size(); i++) {
                final String index = String.valueOf(i);
                final DailyForecast forecast = (DailyForecast) result.forecasts.get(i);
                prefEditor.putInt("WINFO_JULIAN_DAY" + index, forecast.julianDay);
                prefEditor.putInt("WINFO_UNITS" + index, forecast.getUnits());
                // Temperatures are stored in the forecast's own units, and the units are stored
                // alongside them so loading rebuilds the same values.
                prefEditor.putFloat("WINFO_TEMPERATURE" + index,
                        forecast.getTemperature(forecast.getUnits()));
                prefEditor.putFloat("WINFO_LOW" + index, forecast.getLow(forecast.getUnits()));
                prefEditor.putFloat("WINFO_HIGH" + index, forecast.getHigh(forecast.getUnits()));
                prefEditor.putInt("WINFO_FORECAST" + index, forecast.forecastCode);
                prefEditor.putString("WINFO_FORECAST_DESC" + index, forecast.forecastDesc);
                prefEditor.putString("WINFO_LOCATION" + index, forecast.location);
            }
            // apply writes asynchronously; the in-memory cache already holds the data for this
            // process.
            prefEditor.apply();
        }

        /**
         * Returns null once the stored next-update time has passed, which includes the case where
         * nothing was ever saved (default 0). Otherwise it returns the in-memory list if present,
         * or else a list rebuilt from the preferences.
         */
        private List loadWeatherCache() {
            final SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "com.mivilix.eventflowwidget.agenda.config.WEATHER_CACHE", MODE_PRIVATE);

            // Do not consider the cache if it's too old
            if (System.currentTimeMillis() >
                    sharedPrefs.getLong("WINFO_NEXT_UPDATE_TIME", 0)) {
                return null;
            } else if (weatherCache != null) {
                return weatherCache;
            }

            // Read the weather info stored in the cache
            final int numDays = sharedPrefs.getInt("WINFO_NUM_DAYS", 0);
            // With no saved days the method returns null, because weatherCache is still null at
            // this point.
            if (numDays != 0) {
                weatherCache = new ArrayList(numDays);
                for (int i = 0; i < numDays; i++) {
                    final String index = String.valueOf(i);
                    // A missing key falls back to its default, for example julian day 0 or a null
                    // description.
                    final int julianDay = sharedPrefs.getInt("WINFO_JULIAN_DAY" + index, 0);
                    final int units = sharedPrefs.getInt("WINFO_UNITS" + index, 1);
                    final float temperature = sharedPrefs.getFloat("WINFO_TEMPERATURE" + index, Float.MIN_VALUE);
                    final float low = sharedPrefs.getFloat("WINFO_LOW" + index, Float.MIN_VALUE);
                    final float high = sharedPrefs.getFloat("WINFO_HIGH" + index, Float.MIN_VALUE);
                    final int forecast = sharedPrefs.getInt("WINFO_FORECAST" + index, -1);
                    final String summary =
                            sharedPrefs.getString("WINFO_FORECAST_DESC" + index, null);
                    final String location = sharedPrefs.getString("WINFO_LOCATION" + index, null);
                    weatherCache.add(new DailyForecast(julianDay, units, temperature,
                            low, high, forecast, summary, location));
                }
            }
            return weatherCache;
        }

        /**
         * Only Sunday and Saturday count as the weekend, using Time's weekDay constants.
         */
        private static boolean isWeekend(final int day) {
            return day == Time.SUNDAY || day == Time.SATURDAY;
        }
    }
}
