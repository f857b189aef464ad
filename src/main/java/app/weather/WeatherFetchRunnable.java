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
    public final WeatherProvider.WeatherCallback2 callback;

    public WeatherFetchRunnable(WeatherProvider weatherProvider, Context context, WeatherProvider.LocationQuery locationQuery, WeatherProvider.WeatherRequestConfig weatherRequestConfig, WeatherProvider.WeatherCallback2 weatherCallback2) {
        this.provider = weatherProvider;
        this.context = context;
        this.locationQuery = locationQuery;
        this.config = weatherRequestConfig;
        this.callback = weatherCallback2;
    }

    @Override
    public final void run() {
        WeatherProvider.runFetch(this.provider, this.context, this.locationQuery, this.config, this.callback);
    }
}
