/*
 * Base for weather sources that wraps a subclass's fetchWeather with caching, throttling,
 * background execution and update scheduling. getWeatherAsync either replays a recent successful
 * result or starts a background fetch, which goes through runFetch and fetchAndCache to store the
 * result and its time in static fields shared by every provider before invoking the callback.
 * getNextRetryTime, called by subclasses, picks the next update time and keeps an error retry
 * count in default shared preferences.
 */
package app.weather;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import app.agenda.CalendarUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class WeatherProvider {
    private static final String TAG = "d";
    /**
     * Last result of any provider, success or failure, with lastFetchMillis as its completion
     * time; both are read and written only under lock.
     */
    private static WeatherResult cachedWeather;
    private static long lastFetchMillis;
    private static final Object lock = new Object();

    /**
     * Static entry point for the background task; the fetch runs on the calling thread.
     */
    public static void runFetch(WeatherProvider provider, Context context, LocationQuery locationQuery, WeatherRequestConfig weatherRequestConfig, WeatherCallback callback) {
        provider.fetchAndCache(context, locationQuery, weatherRequestConfig, callback);
    }

    private void fetchAndCache(Context context, LocationQuery locationQuery, WeatherRequestConfig weatherRequestConfig, WeatherCallback callback) {
        WeatherResult result = fetchWeather(context, locationQuery, weatherRequestConfig);
        synchronized (lock) {
            // The timestamp is taken after the fetch completes, so the five-second throttle window
            // counts from when the result arrived.
            lastFetchMillis = System.currentTimeMillis();
            cachedWeather = result;
        }
        // The callback runs outside the lock, on the fetching thread.
        callback.onWeatherResult(context, result);
    }

    // Errors retry after growing half-hour steps (up to three times); otherwise the next update
    // follows the configured interval, moved to a random time between 2:00 and 10:00 for daily updates.
    protected long getNextRetryTime(Context context, Exception e, WeatherRequestConfig weatherRequestConfig) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int retries = 0;
        // The count is rewritten on every call: to the new count on a retried error, and to 0 on
        // success or when a fourth consecutive error ends the backoff.
        int storedRetries = defaultSharedPreferences.getInt("WEATHER_ERROR_RETRIES_COUNT", 0);
        long nextMillis;
        if (e != null && storedRetries != 3) {
            retries = storedRetries + 1;
            // Example: a stored count of 1 becomes 2, so the next try is 60 minutes away; the
            // delays run 30, 60 and 90 minutes.
            nextMillis = System.currentTimeMillis() + retries * AlarmManager.INTERVAL_HALF_HOUR;
        } else {
            nextMillis = System.currentTimeMillis() + weatherRequestConfig.intervalMillis;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nextMillis);
            // Example with a daily interval: a call at 15:00 targets 15:00 tomorrow, past 10, so
            // it moves to 2:00 tomorrow plus up to 28799 random seconds, before 10:00. A target
            // before 2:00 moves the same way for any interval.
            if (calendar.get(Calendar.HOUR_OF_DAY) < 2 || (calendar.get(Calendar.HOUR_OF_DAY) > 10 && weatherRequestConfig.intervalMillis == DateUtils.DAY_IN_MILLIS)) {
                calendar.set(Calendar.HOUR_OF_DAY, 2);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                Random random = new Random();
                nextMillis = calendar.getTimeInMillis() + random.nextInt(28800) * 1000L;
            }
        }
        defaultSharedPreferences.edit().putInt("WEATHER_ERROR_RETRIES_COUNT", retries).apply();
        return nextMillis;
    }

    public void getWeatherAsync(Context context, LocationQuery locationQuery, WeatherRequestConfig weatherRequestConfig, WeatherCallback callback) {
        synchronized (lock) {
            long currentTimeMillis = System.currentTimeMillis();
            WeatherResult cached = cachedWeather;
            if (cached != null && cached.status == 0) {
                long last = lastFetchMillis;
                // Reuse a successful result fetched within the last five seconds
                if (currentTimeMillis > last && currentTimeMillis < last + 5000L) {
                    CalendarUtils.logMessage(TAG, "[getWeatherAsync] Throttling weather update");
                    // On a hit the callback runs synchronously on the caller's thread while the
                    // lock is held.
                    callback.onWeatherResult(context, cachedWeather);
                    return;
                }
            }
        }
        // Each call that is not throttled gets its own new single-thread executor, shut down once
        // its one fetch has run so its thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new WeatherFetchRunnable(this, context, locationQuery, weatherRequestConfig, callback));
        executor.shutdown();
    }

    protected abstract WeatherResult fetchWeather(Context context, LocationQuery locationQuery, WeatherRequestConfig weatherRequestConfig);

    public interface WeatherCallback {
        void onWeatherResult(Context context, WeatherResult result);
    }

    public static class LocationQuery {
        double latitude;
        int locationType;
        double longitude;

        public LocationQuery(int locationType, double latitude, double longitude) {
            this.locationType = locationType;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class WeatherRequestConfig {
        public int dayCount;
        public long intervalMillis;
        public int units;

        /**
         * Defaults to five days, refreshed once a day.
         */
        public WeatherRequestConfig(int units) {
            this(units, 5, DateUtils.DAY_IN_MILLIS);
        }

        public WeatherRequestConfig(int units, int dayCount, long intervalMillis) {
            this.units = units;
            this.dayCount = dayCount;
            this.intervalMillis = intervalMillis;
        }
    }

    public static class WeatherResult {
        public List forecasts;
        public long nextUpdateMillis;
        public int status;

        public WeatherResult(int status, List forecasts, long nextUpdateMillis) {
            this.status = status;
            this.forecasts = forecasts;
            this.nextUpdateMillis = nextUpdateMillis;
        }
    }
}
