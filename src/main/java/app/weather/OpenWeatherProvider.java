/*
 * Fetches a daily forecast from the OpenWeatherMap XML API and turns it into a list of
 * DailyForecast objects for WeatherProvider. fetchWeather builds the request URL from the location
 * and request config, streams the response through an XmlPullParser, and gathers temperatures and
 * condition symbols per time element and a place name from the location element. Success and
 * failure both come back as a WeatherResult whose next update time comes from getNextRetryTime,
 * with the exception passed in only on failure.
 */
package app.weather;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.Time;
import android.util.Log;
import android.util.Xml;

import app.agenda.CalendarUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

public class OpenWeatherProvider extends WeatherProvider {
    private static final String TAG = "a";

    /**
     * The base address can be overridden with the weather.server system property; units 0 requests
     * metric and any other value imperial, and mode=xml matches the pull parser used below.
     */
    private static String buildForecastUrl(double latitude, double longitude, int dayCount, int units) {
        return System.getProperty("weather.server", "https://api.openweathermap.org") + "/data/2.5/forecast/daily?lat=" + String.valueOf(latitude) + "&lon=" + String.valueOf(longitude) + "&cnt=" + String.valueOf(dayCount) + "&units=" + (units == 0 ? "metric" : "imperial") + "&mode=xml&APPID=YOUR_OPENWEATHERMAP_APP_ID";
    }

    // Maps an OpenWeatherMap condition code to the icon code used by DailyForecast.
    private static int mapConditionCode(int conditionCode) {
        // The returned codes line up with DailyForecast.getIconResId: 2 lightning, 3 rain, 4 snow,
        // 1 fog, 7 sun, 0 cloud, 8 tornado, 6 wind; 5 and the -1 for unknown codes both show the
        // cloud-with-sun icon there.
        switch (conditionCode) {
            case 200:
            case 201:
            case 202:
            case 210:
            case 211:
            case 212:
            case 221:
            case 230:
            case 231:
            case 232:
            case 960:
            case 961:
                return 2;
            case 300:
            case 301:
            case 302:
            case 310:
            case 311:
            case 312:
            case 313:
            case 314:
            case 321:
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 511:
            case 520:
            case 521:
            case 522:
            case 531:
                return 3;
            case 600:
            case 601:
            case 602:
            case 611:
            case 612:
            case 615:
            case 616:
            case 620:
            case 621:
            case 622:
                return 4;
            case 701:
            case 711:
            case 721:
            case 731:
            case 741:
            case 751:
            case 761:
            case 762:
            case 771:
            case 781:
                return 1;
            case 800:
            case 904:
            case 950:
            case 951:
            case 952:
            case 953:
                return 7;
            case 801:
            case 802:
                return 5;
            case 803:
            case 804:
                return 0;
            case 900:
            case 901:
            case 902:
            case 962:
                return 8;
            case 903:
            case 905:
            case 906:
            case 954:
            case 955:
            case 956:
            case 957:
            case 958:
            case 959:
                return 6;
            default:
                return -1;
        }
    }

    @Override // app.weather.WeatherProvider
    protected WeatherProvider.WeatherResult fetchWeather(Context context, WeatherProvider.LocationQuery locationQuery, WeatherProvider.WeatherRequestConfig weatherRequestConfig) {
        HttpURLConnection connection = null;
        try {
            // A missing or disconnected network is raised as an IOException so it takes the same
            // failure path as a failed request, including the error retry schedule.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                throw new IOException("No network connection");
            }
            String url = buildForecastUrl(locationQuery.latitude, locationQuery.longitude, weatherRequestConfig.dayCount, weatherRequestConfig.units);
            connection = CalendarUtils.openGetConnection(url);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new InputStreamReader(connection.getInputStream()));
            ArrayList forecasts = new ArrayList();
            long currentTimeMillis = System.currentTimeMillis();
            // Today's Julian day in the local time zone: getOffset gives milliseconds but
            // Time.getJulianDay wants seconds, so a zone two hours ahead passes 7200.
            int julianDay = Time.getJulianDay(currentTimeMillis, TimeZone.getDefault().getOffset(currentTimeMillis) / 1000);
            int eventType = parser.getEventType();
            // These values live outside the loop and are not reset per time element, so a day
            // missing its temperature or symbol reuses the previous day's values; the first day
            // defaults to 0 degrees and sun icon 7.
            float dayTemp = 0.0f;
            float minTemp = 0.0f;
            float maxTemp = 0.0f;
            int iconCode = 7;
            boolean inTime = false;
            boolean inLocation = false;
            String cityName = null;
            String country = null;
            String symbolName = null;
            String location = null;
            // Tags are matched by name alone; the two flags limit temperature and symbol handling
            // to inside time elements, and name and country to inside location.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG && "time".equals(name)) {
                    inTime = true;
                } else if (inTime && eventType == XmlPullParser.END_TAG && "time".equals(name)) {
                    // One forecast per <time> element, on consecutive days starting today
                    forecasts.add(new DailyForecast(julianDay, weatherRequestConfig.units, dayTemp, minTemp, maxTemp, iconCode, symbolName, location));
                    julianDay++;
                    inTime = false;
                } else if (inTime && eventType == XmlPullParser.START_TAG && "temperature".equals(name)) {
                    // Attributes are read last to first, so if a name repeats the first occurrence
                    // wins; a non-numeric value throws NumberFormatException and fails the whole
                    // fetch.
                    for (int attributeIndex = parser.getAttributeCount() - 1; attributeIndex >= 0; attributeIndex--) {
                        if ("day".equals(parser.getAttributeName(attributeIndex))) {
                            dayTemp = Float.parseFloat(parser.getAttributeValue(attributeIndex));
                        } else if ("min".equals(parser.getAttributeName(attributeIndex))) {
                            minTemp = Float.parseFloat(parser.getAttributeValue(attributeIndex));
                        } else if ("max".equals(parser.getAttributeName(attributeIndex))) {
                            maxTemp = Float.parseFloat(parser.getAttributeValue(attributeIndex));
                        }
                    }
                } else if (inTime && eventType == XmlPullParser.START_TAG && "symbol".equals(name)) {
                    for (int attributeIndex = parser.getAttributeCount() - 1; attributeIndex >= 0; attributeIndex--) {
                        if ("number".equals(parser.getAttributeName(attributeIndex))) {
                            iconCode = mapConditionCode(Integer.parseInt(parser.getAttributeValue(attributeIndex)));
                        } else if ("name".equals(parser.getAttributeName(attributeIndex))) {
                            symbolName = parser.getAttributeValue(attributeIndex);
                        }
                    }
                } else if (eventType == XmlPullParser.START_TAG && "location".equals(name)) {
                    inLocation = true;
                } else if (inLocation && eventType == XmlPullParser.END_TAG && "location".equals(name)) {
                    // The location label is only set at the closing location tag, so forecasts
                    // closed before it carry a null location.
                    location = CalendarUtils.joinNonEmpty(Arrays.asList(new String[]{cityName, country}), ",");
                    inLocation = false;
                } else if (inLocation && eventType == XmlPullParser.START_TAG && "name".equals(name)) {
                    cityName = CalendarUtils.readText(parser);
                } else if (inLocation && eventType == XmlPullParser.START_TAG && "country".equals(name)) {
                    country = CalendarUtils.readText(parser);
                }
                eventType = parser.next();
            }
            // The APPID query value is masked before the URL is logged.
            CalendarUtils.logMessage(TAG, "[getWeather] Sucessfully got weather from: " + url.replaceFirst("APPID=[^&]*", "APPID=***"));
            // Status 0 marks success; passing null for the exception makes getNextRetryTime clear
            // the error retry count and use the normal interval.
            return new WeatherProvider.WeatherResult(0, forecasts, getNextRetryTime(context, null, weatherRequestConfig));
        } catch (Exception e) {
            Log.w(TAG, "[getWeather] Got exception: " + e.toString());
            return new WeatherProvider.WeatherResult(1, null, getNextRetryTime(context, e, weatherRequestConfig));
        } finally {
            // Runs on both paths; the connection is still null if the failure came before it was
            // opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
