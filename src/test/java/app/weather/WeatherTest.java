/*
 * Exercises the agenda widget's weather path under Robolectric. Each test starts a local weather
 * server and publishes its address in the weather.server system property. Most tests then place
 * the widget with weather turned on and read its rows, the weather cache preferences and the
 * scheduled weather alarm. Settings and the weather caches live in static fields, so setUp and
 * tearDown both clear them. The fetch runs off the main thread, so the helpers keep draining the
 * main looper until a new weather alarm appears. The parser test calls the provider directly and
 * places no widget.
 */
package app.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.mivilix.eventflowwidget.HomeScreen;
import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;
import com.mivilix.eventflowwidget.agenda.config.AgendaConfigurationActivity;
import com.mivilix.eventflowwidget.stubs.WeatherServerStub;

import app.agenda.LayoutRes;
import app.agenda.ViewRes;
import config.AgendaPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** The forecast from the server stand-in through OpenWeatherProvider to the agenda widget. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * The widget's saved location and the direct fetch in the first test both use these
     * coordinates, so both ask for the same place.
     */
    private static final double LAT = 48.2;
    private static final double LON = 16.37;
    /**
     * The tests send this broadcast to AgendaWidgetProvider and then wait for the weather alarm to
     * be set again.
     */
    private static final String WEATHER_UPDATE = "com.mivilix.eventflowwidget.agenda.ACTION_WEATHER_UPDATE";

    private Application app;
    private WeatherServerStub server;
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // Cleared before the device starts, so nothing left by an earlier test reaches this test's
        // first read of settings.
        resetStatics();
        app = HomeScreen.startDevice();
        server = WeatherServerStub.start(0);
        // Set before any widget is placed, so the address is already in place when the first fetch
        // runs.
        System.setProperty("weather.server", server.getAddress());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("weather.server");
        // The purchase flag is static as well; if it stayed true, the next test would also start
        // as premium.
        BillingClient.setOwnedForTest(false);
        resetStatics();
    }

    /** Settings and both weather caches are static: each test starts as a new process. */
    private static void resetStatics() {
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(AgendaWidgetProvider.class, "cachedWeather", null);
        ReflectionHelpers.setStaticField(WeatherProvider.class, "cachedWeather", null);
    }

    @Test
    public void forecastFromServerShowsOnDayRows() {
        placeWidgetWithWeather();
        // Fetches again from the same server with unit 0, which gives the forecasts the widget
        // rows must match.
        List<DailyForecast> expected = new OpenWeatherProvider().fetchWeather(app,
                new WeatherProvider.LocationQuery(1, LAT, LON), new WeatherProvider.WeatherRequestConfig(0)).forecasts;
        List<String> want = new ArrayList<>();
        for (DailyForecast day : expected) {
            // Builds each expected row the way weatherShown formats it: rounded max and min with a
            // degree sign, then the icon resource id. For example, 21.6 and 12.4 give "22° | 12°
            // icon " followed by the id.
            want.add(String.format(Locale.getDefault(), "%d\u00B0 | %d\u00B0", Math.round(day.getMaxTemperature(0)),
                    Math.round(day.getMinTemperature(0))) + " icon " + day.getIconResId());
        }
        // The one-argument config is expected to yield five days, and the widget must show all
        // five in the same order.
        assertEquals(5, want.size());
        assertEquals(want, weatherShown());

        // The cache records when the next fetch is due. That time must lie in the future and equal
        // the alarm's trigger time exactly, so the cache and the alarm agree.
        long next = cache().getLong("WINFO_NEXT_UPDATE_TIME", 0);
        assertTrue(next > System.currentTimeMillis());
        assertEquals(next, weatherAlarm().triggerAtTime);
    }

    @Test
    public void parserMapsConditionCodesAndUnits() {
        // A point south of the equator and east of Greenwich, so the location label asserted at
        // the end must carry S and E.
        WeatherProvider.LocationQuery place = new WeatherProvider.LocationQuery(1, -12.5, 130.8);
        OpenWeatherProvider provider = new OpenWeatherProvider();
        // The two configs differ only in the first argument, which getUnit reports back as 0 and 1
        // below; the 60 matches the 60 consecutive days asserted.
        List<DailyForecast> metric = provider.fetchWeather(app, place, new WeatherProvider.WeatherRequestConfig(0, 60, 86400000L)).forecasts;
        List<DailyForecast> imperial = provider.fetchWeather(app, place, new WeatherProvider.WeatherRequestConfig(1, 60, 86400000L)).forecasts;
        // The icon code expected for each condition name. A name the server sends that is not
        // listed here makes icons.get return null, and the int cast then throws.
        Map<String, Integer> icons = Map.ofEntries(Map.entry("clear sky", 7), Map.entry("few clouds", 5),
                Map.entry("scattered clouds", 5), Map.entry("broken clouds", 0), Map.entry("overcast clouds", 0),
                Map.entry("light rain", 3), Map.entry("moderate rain", 3), Map.entry("heavy intensity rain", 3),
                Map.entry("light intensity drizzle", 3), Map.entry("thunderstorm with light rain", 2),
                Map.entry("mist", 1), Map.entry("fog", 1), Map.entry("light snow", 4));
        assertEquals(60, metric.size());
        for (int i = 0; i < metric.size(); i++) {
            DailyForecast m = metric.get(i);
            DailyForecast f = imperial.get(i);
            assertEquals(m.symbolName, (int) icons.get(m.symbolName), m.iconCode);
            assertEquals(m.iconCode, f.iconCode);
            assertEquals(0, m.getUnit());
            assertEquals(1, f.getUnit());
            // Imperial values must equal the metric ones converted by F = C × 1.8 + 32, within
            // 0.02; for example, 20 °C must read as 68 °F.
            assertEquals(m.getMaxTemperature(0) * 1.8f + 32, f.getMaxTemperature(1), 0.02f);
            assertEquals(m.getMinTemperature(0) * 1.8f + 32, f.getMinTemperature(1), 0.02f);
            // Reading a forecast in the other unit must convert too, so each forecast agrees with
            // its counterpart whichever unit it was fetched in.
            assertEquals(m.getMaxTemperature(1), f.getMaxTemperature(1), 0.02f);
            assertEquals(m.getMinTemperature(0), f.getMinTemperature(0), 0.02f);
            // The i-th forecast must fall exactly i Julian days after the first, so there are no
            // gaps or repeats.
            assertEquals(metric.get(0).julianDay + i, m.julianDay);
        }
        // Latitude -12.5 and longitude 130.8 must print with two decimals and a hemisphere letter
        // in place of the sign.
        assertEquals("12.50S 130.80E", metric.get(0).location);
    }

    @Test
    public void failedFetchKeepsCacheAndRetriesAfter30To90Minutes() {
        placeWidgetWithWeather();
        // A snapshot of the good cache, compared at the end to show that failed fetches leave it
        // unchanged.
        Map<String, ?> saved = cache().getAll();
        // With the server stopped, every later fetch fails.
        server.stop();
        // Past the provider's five-second reuse of a good result.
        ReflectionHelpers.setStaticField(WeatherProvider.class, "lastFetchMillis", 0L);
        SharedPreferences retries = PreferenceManager.getDefaultSharedPreferences(app);
        for (int error = 1; error <= 3; error++) {
            long before = System.currentTimeMillis();
            // Error n must schedule the retry n × 30 minutes after the broadcast. Subtracting that
            // offset must land between the clock readings taken before and after, so error 2
            // subtracts 3,600,000 ms.
            long alarm = afterBroadcast(WEATHER_UPDATE).triggerAtTime - error * 1800000L;
            assertTrue(before <= alarm && alarm <= System.currentTimeMillis());
            // The retry counter in the default preferences equals the number of failures so far.
            assertEquals(error, retries.getInt("WEATHER_ERROR_RETRIES_COUNT", -1));
        }
        // The fourth error takes the daily interval (moved into 2:00-10:00) and resets the count.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(afterBroadcast(WEATHER_UPDATE).triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(System.currentTimeMillis() + 86400000L);
        // Only the day of the year is compared, because the test does not fix the hour within the
        // window.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, retries.getInt("WEATHER_ERROR_RETRIES_COUNT", -1));
        // After four failures the cache must equal the snapshot, key for key.
        assertEquals(saved, cache().getAll());
    }

    @Test
    public void cacheReadBackFromPreferencesAfterRestart() throws Exception {
        placeWidgetWithWeather();
        List<String> shown = weatherShown();
        // Recorded before the simulated restart so the values can be compared afterwards.
        ShadowAlarmManager.ScheduledAlarm alarm = weatherAlarm();
        // A new process: no static copies, and no server to fetch from.
        server.stop();
        resetStatics();
        // An events update rebuilds the rows. With the statics cleared and the server down, any
        // weather on them can come only from the saved preferences cache.
        app.sendBroadcast(new Intent(app, AgendaWidgetProvider.class)
                .setAction("com.mivilix.eventflowwidget.agenda.ACTION_EVENTS_UPDATE"));
        idle();
        assertEquals(shown, weatherShown());
        // Gives background work started by the update time to run. assertSame then shows the
        // weather alarm was not set again.
        Thread.sleep(300);
        idle();
        assertSame(alarm, weatherAlarm());
    }

    /** Premium through the purchase check, weather on, location set; placing the widget fetches the forecast. */
    private void placeWidgetWithWeather() {
        BillingClient.setOwnedForTest(true);
        // Starting the configuration activity while the purchase is reported as owned grants
        // premium.
        Robolectric.buildActivity(AgendaConfigurationActivity.class).setup();
        idle();
        // Settings are changed on the shared instance and saved before the widget exists, so the
        // widget's first update already asks for weather.
        AgendaPreferences settings = AgendaPreferences.getInstance(app);
        settings.showWeather = true;
        settings.locationType = 1;
        settings.locationLatitude = LAT;
        settings.locationLongitude = LON;
        settings.save();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Every update inflates fresh views, so later reads see the current rows.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // The existing alarm is noted so the wait below accepts only an alarm set after the widget
        // is placed.
        ShadowAlarmManager.ScheduledAlarm before = weatherAlarm();
        widgetId = widgets.createWidget(AgendaWidgetProvider.class, LayoutRes.agenda_main_regular);
        awaitNewWeatherAlarm(before);
    }

    private ShadowAlarmManager.ScheduledAlarm afterBroadcast(String action) {
        ShadowAlarmManager.ScheduledAlarm before = weatherAlarm();
        app.sendBroadcast(new Intent(app, AgendaWidgetProvider.class).setAction(action));
        return awaitNewWeatherAlarm(before);
    }

    /** The fetch and its callback run on an executor thread; the weather alarm is set last. */
    private ShadowAlarmManager.ScheduledAlarm awaitNewWeatherAlarm(ShadowAlarmManager.ScheduledAlarm before) {
        // 250 rounds with 20 ms sleeps bound the wait at about 5 seconds. Each round first drains
        // the main looper so work posted there can finish.
        for (int i = 0; i < 250; i++) {
            idle();
            ShadowAlarmManager.ScheduledAlarm alarm = weatherAlarm();
            // Compared by identity: a different object means the alarm was set again.
            if (alarm != null && alarm != before) {
                return alarm;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no weather alarm set within 5 s");
    }

    private ShadowAlarmManager.ScheduledAlarm weatherAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the widget's weather PendingIntent, so the provider's other alarms are
            // ignored; returns null when no weather alarm is scheduled.
            if (AgendaWidgetProvider.getWeatherUpdateIntent(app).equals(alarm.operation)) {
                return alarm;
            }
        }
        return null;
    }

    /** Each day row's "max° | min°" text and icon resource, in list order. */
    private List<String> weatherShown() {
        View view = widgets.getViewFor(widgetId);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 1000);
        ListView list = view.findViewById(ViewRes.agenda_list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter, so every row is read, not only those that
            // fit on screen.
            View row = list.getAdapter().getView(i, null, list);
            TextView temp = row.findViewById(ViewRes.weather_temp);
            // Only rows with a visible temperature count, so the result lists weather days only.
            if (temp != null && temp.getVisibility() == View.VISIBLE) {
                ImageView icon = row.findViewById(ViewRes.weather_icon);
                // The icon is identified by the resource it was created from, which matches
                // getIconResId in the first test.
                shown.add(temp.getText() + " icon " + shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        return shown;
    }

    private SharedPreferences cache() {
        // The preferences file that holds the weather cache, including WINFO_NEXT_UPDATE_TIME.
        return app.getSharedPreferences("com.mivilix.eventflowwidget.agenda.config.WEATHER_CACHE", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs everything queued on the main looper, which Robolectric otherwise leaves pending.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
