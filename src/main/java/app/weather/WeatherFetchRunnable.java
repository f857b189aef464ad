/*
 * Holds the five arguments of WeatherProvider.runFetch in final fields so the fetch can be queued
 * and run later, possibly on another thread; run() passes them through in the same order.
 */
package app.weather;

import android.content.Context;

/**
 * Wraps the WeatherProvider.runFetch call so getWeatherAsync can hand it to an executor as a
 * Runnable.
 */
public final class WeatherFetchRunnable implements Runnable {
    public final WeatherProvider provider;
    public final Context context;
    public final WeatherProvider.LocationQuery locationQuery;
    public final WeatherProvider.WeatherRequestConfig config;
    public final WeatherProvider.WeatherCallback callback;

    public WeatherFetchRunnable(WeatherProvider weatherProvider, Context context, WeatherProvider.LocationQuery locationQuery, WeatherProvider.WeatherRequestConfig weatherRequestConfig, WeatherProvider.WeatherCallback callback) {
        this.provider = weatherProvider;
        this.context = context;
        this.locationQuery = locationQuery;
        this.config = weatherRequestConfig;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Each run repeats the fetch with the same arguments, because nothing is cleared after the
        // first call.
        WeatherProvider.runFetch(this.provider, this.context, this.locationQuery, this.config, this.callback);
    }
}
