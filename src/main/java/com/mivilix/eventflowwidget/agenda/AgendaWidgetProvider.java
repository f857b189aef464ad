/*
 * Keeps a home-screen agenda widget current: broadcasts reach onReceive or onUpdate, which call
 * updateWidgets, and that method builds a model of day-header and event rows through buildModel,
 * then renders each row with buildItemView into a RemoteViews collection. Weather forecasts are
 * fetched asynchronously. They are cached both in a static list and in a private SharedPreferences
 * file, and they are merged into the model when onWeatherResult arrives. Two alarms trigger later
 * refreshes: an events alarm at the next event start or end (or at tomorrow's start), and a
 * weather alarm at the time named by the last weather result. buildItemView reads the model field,
 * so buildModel must have run first.
 */
package com.mivilix.eventflowwidget.agenda;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.widget.RemoteViewsCompat;

import com.mivilix.eventflowwidget.agenda.config.AgendaConfigurationActivity;
import com.mivilix.eventflowwidget.common.ProviderChangedJob;

import app.agenda.CalendarUtils;
import app.agenda.DrawableRes;
import app.agenda.LayoutRes;
import app.agenda.ResourceIds;
import app.agenda.StringIds;
import app.agenda.ViewRes;

import config.AgendaPreferences;

import app.weather.DailyForecast;
import app.weather.OpenWeatherProvider;
import app.weather.WeatherProvider;

import calendar.theme.DimensionTables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the weather callback so that an asynchronous forecast fetch started in buildModel
 * reports back to onWeatherResult on the same instance.
 */
public class AgendaWidgetProvider extends AppWidgetProvider implements WeatherProvider.WeatherCallback {
    private static final String TAG = "AgendaWidgetProvider";
    /**
     * Public actions handled in onReceive; the create and open actions are targets of the pending
     * intents built for header buttons and list rows.
     */
    public static final String ACTION_CREATE_NEW_EVENT = "com.mivilix.eventflowwidget.agenda.ACTION_CREATE_NEW_EVENT";
    public static final String ACTION_OPEN_EVENT_OR_DAY = "com.mivilix.eventflowwidget.agenda.ACTION_OPEN_EVENT_OR_DAY";
    /**
     * Handled in onReceive, where an optional boolean extra EXTRA_WEATHER_SETTINGS_CHANGED decides
     * whether weather is refetched; it defaults to true when absent.
     */
    public static final String ACTION_SETTINGS_CHANGED = "com.mivilix.eventflowwidget.agenda.ACTION_SETTINGS_CHANGED";
    /**
     * Private actions fired only by the alarms set in buildModel and onWeatherResult.
     */
    private static final String ACTION_EVENTS_UPDATE = "com.mivilix.eventflowwidget.agenda.ACTION_EVENTS_UPDATE";
    private static final String ACTION_WEATHER_UPDATE = "com.mivilix.eventflowwidget.agenda.ACTION_WEATHER_UPDATE";
    /**
     * In-memory copy of the forecast list, holding DailyForecast items. saveWeatherCache fills it,
     * and loadWeatherCache fills it lazily from preferences; being static, it is shared by every
     * instance in the process.
     */
    private static List cachedWeather; // weather cache
    /**
     * Wall-clock time of the last model rebuild, read by the one-second throttle in buildModel.
     */
    private long lastModelBuildTime = 0;
    /**
     * Last built model; stays null until buildModel first runs, after which updateWidgets,
     * buildItemView and onWeatherResult read its rows, events, day headers and day entries.
     */
    private AgendaModelBuilder model;

    /**
     * Uses a fixed request code 0 and a fixed action, so each call matches the same PendingIntent.
     * A later alarmManager.set therefore replaces the earlier events alarm, and onDisabled can
     * cancel it.
     */
    public static PendingIntent getEventsUpdateIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AgendaWidgetProvider.class).setAction(ACTION_EVENTS_UPDATE), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Rebuilds the model when eventsChanged is set or no model exists yet, and reschedules the
     * events alarm. Separately, it starts a weather fetch when weather is shown, the user is
     * premium, and either requestWeather is set or no unexpired cache exists.
     */
    private void buildModel(Context context, boolean eventsChanged, boolean requestWeather) {
        CalendarUtils.logMessage(TAG, "[buildModel] Refresh Events: " + eventsChanged + " Refresh Weather: " + requestWeather);
        AgendaPreferences settings = AgendaPreferences.getInstance(context);
        final long currentTime = System.currentTimeMillis();

        // Loaded before any rebuild so that cached forecasts can be attached to the fresh model; a
        // null result here also triggers a fetch below.
        List dayEntries = loadWeatherCache(context);

        if (eventsChanged || model == null) {
            // throttle model rebuilds requested within one second of the last one
            if (model != null && (currentTime > lastModelBuildTime && currentTime < lastModelBuildTime + DateUtils.SECOND_IN_MILLIS)) {
                // The early return also skips the weather request further down. Example: with the
                // last build at 10,000 ms, a call at 10,400 ms returns here, while a call at
                // 11,000 ms rebuilds, because the upper bound is exclusive.
                CalendarUtils.logMessage(TAG, "[buildModel] Throttling model update");
                return;
            }

            // Each rebuild replaces the whole model object, so rows rendered afterwards reflect
            // only the new build.
            model = new AgendaModelBuilder(context, settings);
            model.buildModel();
            lastModelBuildTime = currentTime;

            // When requestWeather is set, cached entries are not attached here; onWeatherResult
            // attaches the fresh ones instead.
            if (settings.showWeather && !requestWeather) {
                model.applyDayEntries(dayEntries);
            }

            // schedule the next update at the nearest upcoming event start or end, or at tomorrow's start
            long nextAlarm = CalendarUtils.getTomorrowStartMillis();
            // Ended events are ignored; an upcoming event offers its start and a running one
            // offers its end. Example: at 9:00, with events 10:00–11:00 and 8:30–9:30, the
            // candidates are 10:00 and 9:30, so the alarm is set for 9:30 if that is earlier than
            // tomorrow's start.
            for (AgendaModelBuilder.EventEntry event : (List<AgendaModelBuilder.EventEntry>) model.events) {
                if (currentTime < event.beginMillis) {
                    nextAlarm = Math.min(nextAlarm, event.beginMillis);
                } else if (currentTime < event.endMillis) {
                    nextAlarm = Math.min(nextAlarm, event.endMillis);
                }
            }
            
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingAlarmIntent = getEventsUpdateIntent(context);
            if (alarmManager != null) {
                // RTC alarms do not wake the device, so a refresh due while asleep fires on the
                // next wake. Because the PendingIntent matches, only one events alarm exists at a
                // time.
                alarmManager.set(AlarmManager.RTC, nextAlarm, pendingAlarmIntent);
            }
        }

        // Fetches when weather is shown, isPremiumUser is set, and either the caller asked for it
        // or loadWeatherCache found nothing usable.
        if (settings.showWeather && ((requestWeather || dayEntries == null) && settings.isPremiumUser)) {
            WeatherProvider.LocationQuery location = new WeatherProvider.LocationQuery(
                    settings.locationType, settings.locationLatitude, settings.locationLongitude);
            WeatherProvider.WeatherRequestConfig config = new WeatherProvider.WeatherRequestConfig(
                    settings.weatherUnits);

            // Returns at once; the forecast arrives later through onWeatherResult, which saves it
            // and re-renders.
            new OpenWeatherProvider().getWeatherAsync(context, location, config, this);
        }
    }

    /**
     * Shares request code 0 with the events intent but differs in action, so the two alarms stay
     * separate PendingIntents and can be set or cancelled independently.
     */
    public static PendingIntent getWeatherUpdateIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AgendaWidgetProvider.class).setAction(ACTION_WEATHER_UPDATE), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Persists a forecast list as indexed keys, with the day index appended to each key name; for
     * example, the third day's low goes under WINFO_LOW2.
     */
    private void saveWeatherCache(Context context, WeatherProvider.WeatherResult weather) {
        // write weather results only on success
        if (weather.status != 0) {
            // A non-zero status leaves both the in-memory list and the stored keys from the last
            // successful fetch untouched.
            return;
        }

        // The static copy is updated first, so loadWeatherCache in the same process returns it
        // without parsing preferences again.
        cachedWeather = weather.forecasts;

        SharedPreferences settings = context.getSharedPreferences("com.mivilix.eventflowwidget.agenda.config.WEATHER_CACHE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // loadWeatherCache compares this time with the clock; once it has passed, the whole cache
        // counts as expired and a new fetch is triggered.
        editor.putLong("WINFO_NEXT_UPDATE_TIME", weather.nextUpdateMillis);
        // The count bounds the read loop in loadWeatherCache; keys with higher indexes left over
        // from a longer earlier forecast are never read.
        editor.putInt("WINFO_NUM_DAYS", weather.forecasts.size());

        for (int i = 0; i < weather.forecasts.size(); i++) {
            String day = String.valueOf(i);
            DailyForecast forecast = (DailyForecast) weather.forecasts.get(i);

            editor.putInt("WINFO_JULIAN_DAY" + day, forecast.julianDay);
            editor.putInt("WINFO_UNITS" + day, forecast.getUnit());
            // Temperatures are stored in the forecast's own unit, together with that unit code, so
            // they can be rebuilt consistently on load.
            editor.putFloat("WINFO_TEMPERATURE" + day, forecast.getDayTemperature(forecast.getUnit()));
            editor.putFloat("WINFO_LOW" + day, forecast.getMinTemperature(forecast.getUnit()));
            editor.putFloat("WINFO_HIGH" + day, forecast.getMaxTemperature(forecast.getUnit()));
            editor.putInt("WINFO_FORECAST" + day, forecast.iconCode);
            editor.putString("WINFO_FORECAST_DESC" + day, forecast.symbolName);
            editor.putString("WINFO_LOCATION" + day, forecast.location);
        }

        // Writes asynchronously; readers in this process already see the new static list.
        editor.apply();
    }

    /**
     * Builds the single row shown when the model has no rows. The font setting picks one of three
     * layouts: 0 condensed, 1 light, anything else regular.
     */
    private RemoteViews buildNoEventsView(Context context, AgendaPreferences s) {
        int layout;
        if (s.font == 0) {
            layout = LayoutRes.agenda_no_events_condensed;
        } else if (s.font == 1) {
            layout = LayoutRes.agenda_no_events_light;
        } else {
            layout = LayoutRes.agenda_no_events_regular;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), layout);

        // Uses a fill-in with event id and both times 0, so a tap goes through the list template
        // to ACTION_OPEN_EVENT_OR_DAY like any other row.
        views.setOnClickFillInIntent(ViewRes.agenda_no_events, CalendarUtils.createViewEventIntent(context, 0, 0, 0, false));

        views.setTextViewTextSize(ViewRes.no_events, TypedValue.COMPLEX_UNIT_SP, DimensionTables.getHeaderTextSize(s.textDensity));
        // With noEventsBlank the row keeps its background but shows no text.
        views.setTextViewText(ViewRes.no_events, s.noEventsBlank ? "" : s.noEventsText);
        views.setInt(ViewRes.no_events, "setTextColor", s.weekdayColor);

        // Passed as first, last, day start and day end at once. With rounded corners and no header
        // it therefore becomes a fully round card; with a header it becomes a bottom-rounded one.
        applyRowBackground(views, s, true, true, true, true, s.dayBackgroundColor);

        return views;
    }

    /**
     * Fills the header bar: the date, a tap target opening the calendar at the current time, and
     * the optional settings and new-event buttons.
     */
    private void addHeader(Context context, AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        AgendaPreferences settings = AgendaPreferences.getInstance(context);
        long now = System.currentTimeMillis();

        boolean compressDate = false;
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        if (options != null) {
            // leave out the space taken by the buttons, 40dp each
            int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            if (settings.showSettingsButton) {
                width -= 40;
            }
            if (settings.showNewEventButton) {
                width -= 40;
            }

            int minWidth;
            if (settings.font == 0) {
                minWidth = 120;
            } else {
                minWidth = 150;
            }
            if (width < minWidth) {
                compressDate = true;
            }
        }

        // Custom header colors fall back to the weekday text color and the day background color
        // when disabled.
        int scheduleTextColor = settings.headerTextColorEnabled ? settings.headerColor : settings.weekdayColor;
        int headerBackgroundColor = settings.headerBackgroundColorEnabled ? settings.headerBackgroundColor : settings.dayBackgroundColor;
        views.setViewVisibility(ViewRes.agenda_header, View.VISIBLE);

        int bgRes;
        // The header takes the rounded top, which is why applyRowBackground keeps the first row's
        // top square whenever the header is shown.
        if (settings.roundCorners) {
            bgRes = DrawableRes.background_round_top;
        } else {
            bgRes = DrawableRes.background_square;
        }
        CalendarUtils.setTintedImage(views, ViewRes.header_background, bgRes, headerBackgroundColor);

        String dateStr;
        // The compressed form drops the weekday and abbreviates; the full form shows both weekday
        // and date, never the year.
        if (compressDate) {
            dateStr = DateUtils.formatDateRange(context, now, now,
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        } else {
            dateStr = DateUtils.formatDateRange(context, now, now,
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
        }
        views.setTextViewText(ViewRes.agenda_header_text, dateStr);
        views.setInt(ViewRes.agenda_header_text, "setTextColor", scheduleTextColor);
        views.setTextViewTextSize(ViewRes.agenda_header_text, TypedValue.COMPLEX_UNIT_SP, DimensionTables.getHeaderTextSize(settings.textDensity));

        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
        builder.appendPath("time");
        ContentUris.appendId(builder, now);
        Intent viewAgendaIntent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        PendingIntent viewAgendaPendingIntent = PendingIntent.getActivity(context, 0, viewAgendaIntent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(ViewRes.agenda_header_text, viewAgendaPendingIntent);

        if (settings.showAgendaHeaderSeparator) {
            views.setViewVisibility(ViewRes.header_separator, View.VISIBLE);
            // Tinted with the header background so the separator continues the header's color.
            CalendarUtils.applyTint(views, ViewRes.header_separator, headerBackgroundColor);
        } else {
            views.setViewVisibility(ViewRes.header_separator, View.GONE);
        }

        if (settings.showSettingsButton) {
            views.setViewVisibility(ViewRes.settings, View.VISIBLE);
            views.setInt(ViewRes.settings, "setColorFilter", scheduleTextColor);
            // The request code is the widget id, so each widget gets its own PendingIntent with
            // its own EXTRA_APPWIDGET_ID. Extras alone would not tell PendingIntents apart, and
            // FLAG_UPDATE_CURRENT refreshes them.
            PendingIntent configurePendingIntent = PendingIntent.getActivity(context, appWidgetId,
                    new Intent(context, AgendaConfigurationActivity.class)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(ViewRes.settings, configurePendingIntent);
        } else {
            views.setViewVisibility(ViewRes.settings, View.GONE);
        }

        if (settings.showNewEventButton) {
            views.setViewVisibility(ViewRes.events_new, View.VISIBLE);
            views.setInt(ViewRes.events_new, "setColorFilter", scheduleTextColor);
            // Broadcasts back to this provider instead of opening an activity directly; onReceive
            // computes the start time at tap time.
            PendingIntent createEventPendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AgendaWidgetProvider.class).setAction(ACTION_CREATE_NEW_EVENT), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(ViewRes.events_new, createEventPendingIntent);
        } else {
            views.setViewVisibility(ViewRes.events_new, View.GONE);
        }
    }

    /**
     * Chooses a row's background and separators from its position. daySeparator 2 draws a line
     * under each day except the list's last row; 1 draws each day as its own card with a shadow;
     * any other value draws one continuous card.
     */
    private void applyRowBackground(RemoteViews views, AgendaPreferences s, boolean isFirstRow, boolean isLastRow, boolean isDayStart, boolean isDayEnd, int rowColor) {
        if (s.daySeparator == 2 && isDayEnd && !isLastRow) {
            views.setViewVisibility(ViewRes.day_separator_simple_line, View.VISIBLE);
            // The line takes the row's own color.
            CalendarUtils.applyTint(views, ViewRes.day_separator_simple_line, rowColor);
        } else {
            views.setViewVisibility(ViewRes.day_separator_simple_line, View.GONE);
        }

        // an alpha of 15 or less counts as transparent
        boolean isTransparent = Color.alpha(rowColor) <= 15;

        int bgRes;
        boolean showShadow;
        boolean makeShadowSpace;
        // In continuous-card mode, rounding follows list position, and the top corners are rounded
        // only when no header sits above the list.
        if (s.daySeparator != 1) {
            showShadow = isLastRow && !isTransparent; // shadow after last row, unless the row is transparent
            makeShadowSpace = false;

            if (s.roundCorners) {
                // Example: a one-row list with no header gets the fully round drawable; with a
                // header, the same row gets only a rounded bottom.
                if (isFirstRow && isLastRow && !s.showAgendaHeader) {
                    bgRes = DrawableRes.background_round;
                } else if (isFirstRow && !s.showAgendaHeader) {
                    bgRes = DrawableRes.background_round_top;
                } else if (isLastRow) {
                    bgRes = DrawableRes.background_round_bottom;
                } else {
                    bgRes = DrawableRes.background_square;
                }
            } else {
                // no rounded corners
                bgRes = DrawableRes.background_square;
            }
        } else {
            showShadow = isDayEnd && !isTransparent; // show shadow at location of end of day, unless the day is transparent

            // add space after the shadow, except for the third text density level
            makeShadowSpace = showShadow && !DimensionTables.isThirdLevel(s.textDensity);

            // In card-per-day mode, rounding follows day boundaries. Example: a one-row day that
            // is not the list's first row is fully round, while the first day under a header keeps
            // a square top.
            if (s.roundCorners) {
                if (isDayStart && isDayEnd && !(isFirstRow && s.showAgendaHeader)) {
                    bgRes = DrawableRes.background_round;
                } else if (isDayStart && !(isFirstRow && s.showAgendaHeader)) {
                    bgRes = DrawableRes.background_round_top;
                } else if (isDayEnd) {
                    bgRes = DrawableRes.background_round_bottom;
                } else {
                    bgRes = DrawableRes.background_square;
                }
            } else {
                bgRes = DrawableRes.background_square;
            }
        }

        // The spacer can only show in card-per-day mode, since makeShadowSpace is false otherwise.
        views.setViewVisibility(ViewRes.day_separator_shadow, showShadow ? View.VISIBLE : View.GONE);
        views.setViewVisibility(ViewRes.spacer, makeShadowSpace ? View.VISIBLE : View.GONE);
        // Applied last, after the separator and shadow choices, tinting the chosen drawable with
        // the row color.
        CalendarUtils.setTintedImage(views, ViewRes.row_background, bgRes, rowColor);
    }

    /**
     * Returns the cached forecast list or null. It checks expiry first, then the in-memory list,
     * then the persisted keys. A cache never saved has a next-update time of 0 and so always
     * counts as expired.
     */
    private List loadWeatherCache(Context context) {
        SharedPreferences settings = context.getSharedPreferences("com.mivilix.eventflowwidget.agenda.config.WEATHER_CACHE", Context.MODE_PRIVATE);

        // if it is time to update return no results so weather will be updated
        long now = System.currentTimeMillis();
        long nextUpdateMillis = settings.getLong("WINFO_NEXT_UPDATE_TIME", 0);
        if (now > nextUpdateMillis) {
            // Null makes buildModel request new weather, if the premium and show-weather
            // conditions hold.
            return null;
        }

        if (cachedWeather != null) {
            return cachedWeather;
        }

        int days = settings.getInt("WINFO_NUM_DAYS", 0);
        if (days != 0) {
            // Rebuilt from preferences only once per process; later calls return the static list
            // directly until it expires.
            cachedWeather = new ArrayList(days);

            for (int i = 0; i < days; i++) {
                String day = String.valueOf(i);

                int julianDay = settings.getInt("WINFO_JULIAN_DAY" + day, 0);
                // Defaults apply to any missing key, for example an icon code of -1 and a unit
                // code of 1.
                int units = settings.getInt("WINFO_UNITS" + day, 1);
                float temperature = settings.getFloat("WINFO_TEMPERATURE" + day, Float.MIN_VALUE);
                float low = settings.getFloat("WINFO_LOW" + day, Float.MIN_VALUE);
                float high = settings.getFloat("WINFO_HIGH" + day, Float.MIN_VALUE);
                int iconCode = settings.getInt("WINFO_FORECAST" + day, -1);
                String symbolName = settings.getString("WINFO_FORECAST_DESC" + day, null);
                String location = settings.getString("WINFO_LOCATION" + day, null);

                DailyForecast dayEntry = new DailyForecast(julianDay, units, temperature, low, high, iconCode, symbolName, location);
                cachedWeather.add(dayEntry);
            }

            return cachedWeather;
        }

        // A stored count of zero is treated the same as an expired cache.
        return null;
    }

    /**
     * Uses the fixed Time constants for Sunday and Saturday, whatever the locale's weekend is.
     */
    private static boolean isWeekend(int weekDay) {
        return weekDay == Time.SUNDAY || weekDay == Time.SATURDAY;
    }

    /**
     * Text is set only for VISIBLE views; callers hiding a view pass null text, which is never
     * applied.
     */
    private static void setTextOrHide(RemoteViews views, int res, int visibility, String text) {
        views.setViewVisibility(res, visibility);
        if (visibility == View.VISIBLE) {
            views.setTextViewText(res, text);
        }
    }

    /**
     * Color is also applied only when the view is visible.
     */
    private static void setTextWithColor(RemoteViews views, int res, int visibility, String text, int color) {
        setTextOrHide(views, res, visibility, text);
        if (visibility == View.VISIBLE) {
            views.setInt(res, "setTextColor", color);
        }
    }

    /**
     * Renders each widget id in turn: it picks the layout by font, adds or hides the header, sets
     * the click template, builds the model, and pushes the row collection. With several ids, the
     * one-second throttle in buildModel usually lets later iterations reuse the first iteration's
     * model.
     */
    private void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean eventsChanged, boolean requestWeather) {
        AgendaPreferences settings = AgendaPreferences.getInstance(context);

        for (int appWidgetId : appWidgetIds) {
            CalendarUtils.logMessage(TAG, "[updateWidget] WidgetId: " + appWidgetId);

            int layout;
            if (settings.font == 0) {
                layout = LayoutRes.agenda_main_condensed;
            } else if (settings.font == 1) {
                layout = LayoutRes.agenda_main_light;
            } else {
                layout = LayoutRes.agenda_main_regular;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), layout);

            // When the header is hidden, its separator is hidden too, since addHeader, which would
            // set it, is skipped.
            if (settings.showAgendaHeader) {
                views.setViewVisibility(ViewRes.agenda_header, View.VISIBLE);
                addHeader(context, appWidgetManager, appWidgetId, views);
            } else {
                views.setViewVisibility(ViewRes.agenda_header, View.GONE);
                views.setViewVisibility(ViewRes.header_separator, View.GONE);
            }

            // Template for every list row. Each row's fill-in intent merges its data and extras
            // into it, and the merged broadcast arrives at onReceive as ACTION_OPEN_EVENT_OR_DAY.
            // Merging fill-ins requires a mutable PendingIntent.
            PendingIntent openDayOrEventPendingIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(context, AgendaWidgetProvider.class).setAction(ACTION_OPEN_EVENT_OR_DAY), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

            views.setPendingIntentTemplate(ViewRes.agenda_list, openDayOrEventPendingIntent);

            // requestWeather has no effect while weather is hidden.
            boolean refreshWeather = settings.showWeather && requestWeather;
            // Must run before the rows are read, because model may be null or stale until then.
            buildModel(context, eventsChanged, refreshWeather);

            RemoteViewsCompat.RemoteCollectionItems.Builder collectionBuilder = new RemoteViewsCompat.RemoteCollectionItems.Builder();
            // An empty model still yields one item, the no-events row, at id 0.
            if (model.rows.isEmpty()) {
                collectionBuilder.addItem(0, buildNoEventsView(context, settings));
            } else {
                // Item ids are row positions, matching the index buildItemView expects.
                for (int i = 0; i < model.rows.size(); i++) {
                    collectionBuilder.addItem(
                            i, buildItemView(context, settings, i));
                }
            }

            // The view type count caps how many distinct item layouts the collection may hold.
            RemoteViewsCompat.setRemoteAdapter(context, views,
                    appWidgetId, ViewRes.agenda_list, collectionBuilder.setHasStableIds(false).setViewTypeCount(8).build());

            // Replaces the widget's whole RemoteViews, including the freshly attached collection.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * On success, saves the forecast and, if this instance already has a model, attaches it and
     * re-renders every widget of this provider. Whatever the status, the next weather alarm is
     * scheduled from result.nextUpdateMillis, so a failed fetch is retried then.
     */
    @Override
    public void onWeatherResult(Context context, WeatherProvider.WeatherResult result) {
        if (result.status == 0) {
            this.saveWeatherCache(context, result);

            if (model != null) {
                model.applyDayEntries(result.forecasts);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AgendaWidgetProvider.class));

                // Both flags are false, so buildModel keeps the model with the forecasts just
                // attached instead of rebuilding it.
                updateWidgets(context, appWidgetManager, appWidgetIds, false, false);
            }
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingAlarmIntent = getWeatherUpdateIntent(context);
        if (alarmManager != null) {
            // Replaces any pending weather alarm, because the PendingIntent matches.
            alarmManager.set(AlarmManager.RTC, result.nextUpdateMillis, pendingAlarmIntent);
        }
    }

    /**
     * Returns the view for one row, or null for a position or row index out of range. firstForDay
     * and lastForDay compare the row's Julian day with its neighbors; short-circuiting stops the
     * pos - 1 and pos + 1 lookups from leaving the list.
     */
    public RemoteViews buildItemView(Context context, AgendaPreferences s, int pos) {
        if (pos < 0 || pos >= model.rows.size()) {
            return null;
        }

        AgendaModelBuilder.AgendaRow agendaEntry = (AgendaModelBuilder.AgendaRow) model.rows.get(pos);
        final boolean isFirstRow = pos == 0;
        final boolean isLastRow = pos == model.rows.size() - 1;
        // Example: for rows on days [100, 100, 101], position 1 is not first for its day but is
        // last for it, because the next row's day differs.
        final boolean firstForDay = isFirstRow || agendaEntry.day != ((AgendaModelBuilder.AgendaRow) model.rows.get(pos - 1)).day;
        final boolean lastForDay = isLastRow || agendaEntry.day != ((AgendaModelBuilder.AgendaRow) model.rows.get(pos + 1)).day;

        // currentDate first yields today's Julian day and is then overwritten with the row's day,
        // so the two steps must stay in this order.
        Time currentDate = new Time();
        currentDate.setToNow();

        int todayJulianDay = Time.getJulianDay(currentDate.toMillis(false), currentDate.gmtoff);

        // Moves to the start of the row's day and updates weekDay, which the weekend checks below
        // read.
        currentDate.setJulianDay(agendaEntry.day);

        int scheduleTextColor = s.weekdayColor;
        int bgColor = s.dayBackgroundColor;

        // Today's color takes precedence over the weekend color; the background choice below
        // follows the same order.
        if (s.currentDayTextColorEnabled && todayJulianDay == agendaEntry.day) {
            scheduleTextColor = s.currentDayTextColor;
        } else if (s.weekendTextColorEnabled && isWeekend(currentDate.weekDay)) {
            scheduleTextColor = s.weekendColor;
        }

        // factoring the text color, to get 65% opaque value for secondary text
        int scheduleOpaqueTextColor = CalendarUtils.scaleAlpha(scheduleTextColor, 0.65f);

        // determine the day background color
        if (s.currentDayBackgroundColorEnabled && todayJulianDay == agendaEntry.day) {
            bgColor = s.currentDayBackgroundColor;
        } else if (s.weekendBackgroundColorEnabled && isWeekend(currentDate.weekDay)) {
            bgColor = s.weekendBackgroundColor;
        }

        // row type 0 is a day header, 1 is an event
        if (agendaEntry.index < 0 ||
                (agendaEntry.type == 0 && agendaEntry.index >= model.dayHeaders.size()) ||
                (agendaEntry.type == 1 && agendaEntry.index >= model.events.size())) {
            // A row whose index does not fit its list yields no view instead of throwing.
            return null;
        }

        // Day-header row: date, relative-day and event-count line, optional weather, and a tap
        // target covering the whole day.
        if (agendaEntry.type == 0) {
            AgendaModelBuilder.DayHeader day = (AgendaModelBuilder.DayHeader) model.dayHeaders.get(agendaEntry.index);

            float textsize;
            int layout;
            if (s.font == 0) {
                layout = LayoutRes.agenda_day_condensed;
            } else if (s.font == 1) {
                layout = LayoutRes.agenda_day_light;
            } else {
                layout = LayoutRes.agenda_day_regular;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), layout);

            // Vertical gaps appear only at day boundaries, so a day's rows sit together while
            // separate days are spaced apart.
            int topGap = firstForDay ? (int) CalendarUtils.dpToPx(context, DimensionTables.getDayTopPadding(s)) : 0;
            int bottomGap = lastForDay ? (int) CalendarUtils.dpToPx(context, DimensionTables.getDayBottomPadding(s)) : 0;
            views.setViewPadding(ViewRes.agenda_day_row, 0, topGap, 0, bottomGap);

            // Every text column gets a 16 dp left inset, with top and bottom padding taken from
            // the text density tables.
            views.setViewPadding(ViewRes.agenda_day_date, (int) CalendarUtils.dpToPx(context, 16), (int) CalendarUtils.dpToPx(context, DimensionTables.getPaddingB(s.textDensity)), 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getBottomPadding(s.textDensity)));
            views.setViewPadding(ViewRes.agenda_day_details, (int) CalendarUtils.dpToPx(context, 16), (int) CalendarUtils.dpToPx(context, DimensionTables.getSecondaryTopPadding(s.textDensity)), 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getBottomPadding(s.textDensity)));

            views.setViewPadding(ViewRes.weather_icon, 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getPaddingB(s.textDensity)), 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getBottomPadding(s.textDensity)));
            views.setViewPadding(ViewRes.weather_temp, 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getSecondaryTopPadding(s.textDensity)), 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getBottomPadding(s.textDensity)));

            textsize = DimensionTables.getPrimaryTextSize(s.textDensity);
            views.setTextViewTextSize(ViewRes.agenda_day_date, TypedValue.COMPLEX_UNIT_SP, textsize);

            textsize = DimensionTables.getSecondaryTextSize(s.textDensity);
            views.setTextViewTextSize(ViewRes.agenda_day_details, TypedValue.COMPLEX_UNIT_SP, textsize);
            views.setTextViewTextSize(ViewRes.weather_temp, TypedValue.COMPLEX_UNIT_SP, textsize);

            applyRowBackground(views, s, isFirstRow, isLastRow, firstForDay, lastForDay, bgColor);

            String dateString = DateUtils.formatDateRange(context, currentDate.toMillis(true),
                    currentDate.toMillis(true), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
            setTextWithColor(views, ViewRes.agenda_day_date, View.VISIBLE, dateString, scheduleTextColor);

            StringBuilder details = new StringBuilder();
            // Example: a row for Julian day 105 with today at 102 gives 3, which is passed as both
            // the plural quantity and the format argument.
            int daysFromToday = agendaEntry.day - todayJulianDay;

            if (daysFromToday == 0) {
                details.append(context.getString(StringIds.today));
            } else if (daysFromToday == 1) {
                details.append(context.getString(StringIds.tomorrow));
            } else {
                details.append(context.getResources().getQuantityString(ResourceIds.days_to_event, daysFromToday, daysFromToday));
            }
            details.append(" | ");
            // A count of 0 uses its own no-events string instead of the plural form.
            if (day.eventCount == 0) {
                details.append(context.getString(StringIds.no_events));
            } else {
                details.append(context.getResources().getQuantityString(ResourceIds.events, day.eventCount, day.eventCount));
            }
            setTextWithColor(views, ViewRes.agenda_day_details, View.VISIBLE, details.toString(), scheduleOpaqueTextColor);

            // Weather appears only when entries exist and the row's dayEntryIndex falls inside
            // them; any other index, such as a negative one, hides the icon and temperature.
            if (s.showWeather && model.dayEntries != null && agendaEntry.dayEntryIndex >= 0 && agendaEntry.dayEntryIndex < model.dayEntries.size()) {
                DailyForecast entry = (DailyForecast) model.dayEntries.get(agendaEntry.dayEntryIndex);
                views.setViewVisibility(ViewRes.weather_icon, View.VISIBLE);
                views.setViewVisibility(ViewRes.weather_temp, View.VISIBLE);

                views.setInt(ViewRes.weather_icon, "setImageResource", entry.getIconResId());
                views.setInt(ViewRes.weather_icon, "setColorFilter", scheduleTextColor);

                // Shows the high and then the low, both in the user's chosen units and rounded.
                // Example: 21.6 and 12.4 become "22° | 12°".
                String temperatureString = String.format(Locale.getDefault(), "%d" + "\u00B0" + " | %d" + "\u00B0",
                        Math.round(entry.getMaxTemperature(s.weatherUnits)), Math.round(entry.getMinTemperature(s.weatherUnits)));
                setTextWithColor(views, ViewRes.weather_temp, View.VISIBLE, temperatureString, scheduleOpaqueTextColor);
            } else {
                views.setViewVisibility(ViewRes.weather_icon, View.GONE);
                views.setViewVisibility(ViewRes.weather_temp, View.GONE);
            }

            // Event id 0, with a range from the row's day start to one day later, so a tap opens
            // that day instead of a single event.
            Intent fillIntent = CalendarUtils.createViewEventIntent(context, 0, currentDate.toMillis(true), currentDate.toMillis(true) + DateUtils.DAY_IN_MILLIS, false);
            views.setOnClickFillInIntent(ViewRes.agenda_day_row, fillIntent);

            return views;
        } else { // event
            // Event row: title, side column, subtitle, color mark and optional weather, with
            // colors chosen by the event's timing.
            AgendaModelBuilder.EventEntry entry = (AgendaModelBuilder.EventEntry) model.events.get(agendaEntry.index);
            float textsize;

            int resource;
            if (s.font == 0) {
                resource = LayoutRes.agenda_event_condensed;
            } else if (s.font == 1) {
                resource = LayoutRes.agenda_event_light;
            } else {
                resource = LayoutRes.agenda_event_regular;
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), resource);

            // Uses the same day-boundary gaps as the day-header rows.
            int topGap = firstForDay ? (int) CalendarUtils.dpToPx(context, DimensionTables.getDayTopPadding(s)) : 0;
            int bottomGap = lastForDay ? (int) CalendarUtils.dpToPx(context, DimensionTables.getDayBottomPadding(s)) : 0;
            views.setViewPadding(ViewRes.agenda_event_row, 0, topGap, 0, bottomGap);

            views.setViewPadding(ViewRes.agenda_event_side_primary, 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getPaddingB(s.textDensity)), 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getBottomPadding(s.textDensity)));
            views.setViewPadding(ViewRes.agenda_event_side_secondary, 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getSecondaryTopPadding(s.textDensity)), 0, (int) CalendarUtils.dpToPx(context, DimensionTables.getBottomPadding(s.textDensity)));

            textsize = DimensionTables.getSidePrimaryTextSize(s.textDensity);
            views.setTextViewTextSize(ViewRes.agenda_event_side_primary, TypedValue.COMPLEX_UNIT_SP, textsize);

            textsize = DimensionTables.getSideSecondaryTextSize(s.textDensity);
            views.setTextViewTextSize(ViewRes.agenda_event_side_secondary, TypedValue.COMPLEX_UNIT_SP, textsize);

            textsize = DimensionTables.getPrimaryTextSize(s.textDensity);
            views.setTextViewTextSize(ViewRes.agenda_event_primary, TypedValue.COMPLEX_UNIT_SP, textsize);

            textsize = DimensionTables.getSecondaryTextSize(s.textDensity);
            views.setTextViewTextSize(ViewRes.agenda_event_secondary, TypedValue.COMPLEX_UNIT_SP, textsize);
            views.setTextViewTextSize(ViewRes.weather_temp, TypedValue.COMPLEX_UNIT_SP, textsize);

            applyRowBackground(views, s, isFirstRow, isLastRow, firstForDay, lastForDay, bgColor);

            // event text color
            boolean dim = false;
            long now = System.currentTimeMillis();
            // Only ended events with a non-zero id are dimmed. For the others, a running timed
            // event takes the in-progress color ahead of the all-day color.
            if (entry.endMillis < now && entry.eventId != 0) {
                dim = true;
            } else {
                if (s.inProgressTextColorEnabled && !entry.allDay &&
                        (entry.beginMillis <= now && now <= entry.endMillis)) {
                    scheduleTextColor = s.inProgressEventsColor;
                } else if (s.allDayEventsTextColorEnabled && entry.allDay) {
                    scheduleTextColor = s.allDayEventsTextColor;
                }
            }

            // factoring the text color, to get 65% opaque value for side-secondary text
            int eventOpaqueTextColor = CalendarUtils.scaleAlpha(scheduleTextColor, 0.65f);

            // dim ended events
            int eventTextColor = scheduleTextColor;
            // Dimming applies to the title and secondary text; the side date column still uses the
            // undimmed colors.
            if (dim) {
                eventTextColor = CalendarUtils.scaleAlpha(scheduleTextColor, 0.6f);
            }

            // factoring the text color, to get 65% opaque value for secondary text
            int eventOpaqueFinalTextColor = CalendarUtils.scaleAlpha(eventTextColor, 0.65f);

            setTextWithColor(views, ViewRes.agenda_event_primary, View.VISIBLE, entry.title, eventTextColor);

            // With showCalendarColor, the side column shows the day's date and weekday, and the
            // subtitle carries time and location; otherwise the side column shows start and end,
            // and the subtitle shows only the location.
            if (s.showCalendarColor) {
                if (firstForDay) {
                    long millis = currentDate.toMillis(true);
                    String day = DateUtils.formatDateRange(context, millis, millis, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
                    String startDate;
                    // A short date of eight or more characters is replaced by a "d MMM" pattern in
                    // the default locale, such as "5 Mar".
                    if (day.length() >= 8) {
                        startDate = new SimpleDateFormat("d MMM").format(new Date(millis));
                    } else {
                        startDate = day;
                    }

                    String startDay = DateUtils.formatDateRange(context, millis, millis, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);

                    setTextWithColor(views, ViewRes.agenda_event_side_primary, View.VISIBLE, startDate, scheduleTextColor);
                    setTextWithColor(views, ViewRes.agenda_event_side_secondary, View.VISIBLE, startDay, eventOpaqueTextColor);
                } else {
                    // Later rows of the same day hide the side column with INVISIBLE, so their
                    // titles stay aligned with the first row.
                    setTextWithColor(views, ViewRes.agenda_event_side_primary, View.INVISIBLE, null, scheduleTextColor);
                    setTextWithColor(views, ViewRes.agenda_event_side_secondary, View.INVISIBLE, null, eventOpaqueTextColor);
                }

                StringBuilder subtitle = new StringBuilder();
                if (entry.allDay) {
                    if (s.showMultidayEvents == 1) {
                        // more than 24 hours = separate days
                        if (entry.endMillis - entry.beginMillis > DateUtils.DAY_IN_MILLIS) {
                            // Only all-day events longer than 24 hours get a date range; one
                            // lasting exactly 24 hours shows the all-day text.
                            subtitle.append(DateUtils.formatDateRange(context, entry.beginMillis, entry.endMillis,
                                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                        } else {
                            subtitle.append(context.getString(StringIds.all_day));
                        }
                    } else {
                        subtitle.append(context.getString(StringIds.all_day));
                    }
                } else if (entry.eventId != 0) {
                    // Timed rows with event id 0 get no time range, so their subtitle can only
                    // hold a location.
                    subtitle.append(DateUtils.formatDateRange(context, entry.beginMillis, entry.endMillis,
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
                }
                // The separator is added only when a time or date already precedes the location.
                if (!TextUtils.isEmpty(entry.location)) {
                    if (subtitle.length() > 0) {
                        subtitle.append("  |  ");
                    }
                    subtitle.append(entry.location);
                }
                setTextWithColor(views, ViewRes.agenda_event_secondary, View.VISIBLE, subtitle.toString(), eventOpaqueFinalTextColor);
            } else {
                String startText, endText;
                if (entry.allDay) {
                    if (s.showMultidayEvents == 1) {
                        // more than 24 hours = separate days
                        if (entry.endMillis - entry.beginMillis > DateUtils.DAY_IN_MILLIS) {
                            startText = DateUtils.formatDateTime(context, entry.beginMillis,
                                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                            // One millisecond is subtracted so an end falling exactly at midnight
                            // shows the last day the event covers, not the following day.
                            endText = DateUtils.formatDateTime(context, entry.endMillis - 1,
                                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                        } else {
                            startText = context.getString(StringIds.all_day_first_row);
                            endText = context.getString(StringIds.all_day_second_row);
                        }
                    } else {
                        startText = context.getString(StringIds.all_day_first_row);
                        endText = context.getString(StringIds.all_day_second_row);
                    }
                } else {
                    // Timed events show only times, with no dates, for both the start and the end.
                    startText = DateUtils.formatDateTime(context, entry.beginMillis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                    endText = DateUtils.formatDateTime(context, entry.endMillis, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                }
                setTextWithColor(views, ViewRes.agenda_event_side_primary, View.VISIBLE, startText, eventTextColor);
                setTextWithColor(views, ViewRes.agenda_event_side_secondary, View.VISIBLE, endText, eventOpaqueFinalTextColor);
                setTextWithColor(views, ViewRes.agenda_event_secondary, View.VISIBLE, entry.location, eventOpaqueFinalTextColor);
            }

            // 0 = no color, 1 = small color mark, 2 = large color mark
            int colorStyle = s.eventColorStyle;
            // Style 0 shows no mark but keeps the large mark's space with INVISIBLE. Rows with
            // event id 0 get a text-colored large mark in style 2 and no mark in style 1.
            if (colorStyle == 0) {
                views.setViewVisibility(ViewRes.agenda_event_color_large, View.INVISIBLE);
                views.setViewVisibility(ViewRes.agenda_event_color_small, View.GONE);
            } else if (colorStyle == 2) {
                if (entry.eventId != 0) {
                    views.setViewVisibility(ViewRes.agenda_event_color_large, View.VISIBLE);
                    views.setViewVisibility(ViewRes.agenda_event_color_small, View.GONE);
                    views.setInt(ViewRes.agenda_event_color_large, "setColorFilter", CalendarUtils.adjustForDarkBackground(entry.color));
                } else {
                    views.setViewVisibility(ViewRes.agenda_event_color_large, View.VISIBLE);
                    views.setViewVisibility(ViewRes.agenda_event_color_small, View.GONE);
                    views.setInt(ViewRes.agenda_event_color_large, "setColorFilter", scheduleTextColor);
                }
            } else if (colorStyle == 1) {
                if (entry.eventId != 0) {
                    views.setViewVisibility(ViewRes.agenda_event_color_large, View.INVISIBLE);
                    views.setViewVisibility(ViewRes.agenda_event_color_small, View.VISIBLE);
                    views.setInt(ViewRes.agenda_event_color_small, "setColorFilter", CalendarUtils.adjustForDarkBackground(entry.color));
                } else {
                    views.setViewVisibility(ViewRes.agenda_event_color_large, View.INVISIBLE);
                    views.setViewVisibility(ViewRes.agenda_event_color_small, View.GONE);
                }
            }

            // Event rows show weather only in showCalendarColor mode and only on the day's first
            // row, alongside the date in the side column.
            if (s.showCalendarColor && firstForDay) {
                if (s.showWeather && model.dayEntries != null && agendaEntry.dayEntryIndex >= 0 && agendaEntry.dayEntryIndex < model.dayEntries.size()) {
                    DailyForecast dayEntry = (DailyForecast) model.dayEntries.get(agendaEntry.dayEntryIndex);
                    views.setViewVisibility(ViewRes.weather_icon, View.VISIBLE);
                    views.setViewVisibility(ViewRes.weather_temp, View.VISIBLE);

                    views.setInt(ViewRes.weather_icon, "setImageResource", dayEntry.getIconResId());
                    views.setInt(ViewRes.weather_icon, "setColorFilter", scheduleTextColor);

                    String temperatureString = String.format(Locale.getDefault(), "%d" + "\u00B0" + " | %d" + "\u00B0",
                            Math.round(dayEntry.getMaxTemperature(s.weatherUnits)), Math.round(dayEntry.getMinTemperature(s.weatherUnits)));
                    setTextWithColor(views, ViewRes.weather_temp, View.VISIBLE, temperatureString, eventOpaqueTextColor);
                } else {
                    views.setViewVisibility(ViewRes.weather_icon, View.GONE);
                    views.setViewVisibility(ViewRes.weather_temp, View.GONE);
                }
            } else {
                views.setViewVisibility(ViewRes.weather_icon, View.GONE);
                views.setViewVisibility(ViewRes.weather_temp, View.GONE);
            }

            // Carries the event's id and times, so a tap through the template opens that event.
            Intent fillIntent = CalendarUtils.createViewEventIntent(context, entry.eventId, entry.beginMillis, entry.endMillis, entry.allDay);
            views.setOnClickFillInIntent(ViewRes.agenda_event_row, fillIntent);

            return views;
        }
    }

    /**
     * A resize or other options change re-renders only that widget, so addHeader recomputes
     * whether the date must be compressed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        updateWidgets(context, appWidgetManager, new int[]{appWidgetId}, false, false);
    }

    /**
     * Called when the last widget instance is removed; cancels both alarms by matching their
     * PendingIntents.
     */
    @Override
    public void onDisabled(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getEventsUpdateIntent(context));
        alarmManager.cancel(getWeatherUpdateIntent(context));

        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Routes every broadcast. Null actions and unknown actions go to the base class. When any
     * widget exists, the provider-changed job is scheduled first, whatever the action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        CalendarUtils.logMessage(TAG, "[onReceive] Intent: " + intent.toString());

        String action = intent.getAction();
        if (action == null) {
            super.onReceive(context, intent);
            return;
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AgendaWidgetProvider.class));

        if (appWidgetIds.length > 0) {
            if (CalendarUtils.isAtLeastOreo()) {
                // on API 26 and above a job watches for calendar provider changes
                ProviderChangedJob.scheduleJob(context);
            }
        }

        // Calendar data, locale, time zone and clock changes all rebuild events without forcing a
        // weather fetch; a fetch still happens if the cache is missing.
        switch (action) {
            case Intent.ACTION_PROVIDER_CHANGED:
            case Intent.ACTION_LOCALE_CHANGED:
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            case ACTION_EVENTS_UPDATE:
                updateWidgets(context, appWidgetManager, appWidgetIds, true, false);
                break;

            case ACTION_WEATHER_UPDATE:
                updateWidgets(context, appWidgetManager, appWidgetIds, false, true);
                break;

            case ACTION_SETTINGS_CHANGED: {
                // True unless the sender explicitly states that weather settings were unchanged.
                boolean weatherChanged = true;

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    weatherChanged = bundle.getBoolean("EXTRA_WEATHER_SETTINGS_CHANGED", true);
                }
                updateWidgets(context, appWidgetManager, appWidgetIds, true, weatherChanged);
                break;
            }

            case ACTION_OPEN_EVENT_OR_DAY:
                try {
                    // Forwards the data and extras merged from the row's fill-in intent to a view
                    // intent. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                    // receiver context.
                    Intent viewIntent = new Intent()
                            .setAction(Intent.ACTION_VIEW)
                            .setData(intent.getData())
                            .putExtras(intent)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                    context.startActivity(viewIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "No calendar app found, able to handle \"Open Event or Day\" request.", Toast.LENGTH_SHORT).show();
                }
                break;

            // Proposes the next half-hour slot. Example: at 14:10 the start becomes 14:30, and at
            // 14:45 it becomes 15:00.
            case ACTION_CREATE_NEW_EVENT:
                try {
                    Calendar start = new GregorianCalendar();
                    if (start.get(Calendar.MINUTE) < 30) {
                        start.set(Calendar.MINUTE, 30);
                    } else {
                        start.set(Calendar.MINUTE, 0);
                        start.set(Calendar.HOUR, start.get(Calendar.HOUR) + 1);
                    }

                    // The proposed event lasts one hour from the rounded start.
                    Intent createIntent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, start.getTimeInMillis() + DateUtils.HOUR_IN_MILLIS)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(createIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "No calendar app found, able to handle \"New Event\" request.", Toast.LENGTH_SHORT).show();
                }
                break;

            // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
            // onEnabled, onDisabled and onAppWidgetOptionsChanged.
            default:
                super.onReceive(context, intent);
                break;
        }
    }

    /**
     * A system-requested update rebuilds events without forcing weather; expired or missing
     * weather is still fetched inside buildModel.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds, true, false);
    }
}
