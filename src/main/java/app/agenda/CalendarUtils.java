/*
 * Static helpers for a calendar widget. They adjust colors through alpha and HSV math, convert
 * times between local wall-clock and UTC millis, build intents that open the calendar, tint images
 * in RemoteViews, join strings, open HTTP GET connections and read XML text. Several helpers call
 * each other: scaleAlpha uses withAlpha, createViewEventIntent uses localDateToUtcMillis for
 * all-day events, and applyTint goes through applyTintWithAlpha to contrastingShade. The only
 * shared state is colorMap, which the static initializer fills once and only
 * adjustForDarkBackground reads.
 */
package app.agenda;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Utility functions
 */

@SuppressWarnings("unused,deprecation")
public abstract class CalendarUtils {
  public static void logMessage(String tag, String msg) {
  }

  /**
   * Keeps the low 24 RGB bits and puts alpha in the top byte, so alpha is expected in 0..255; e.g.
   * color 0xFF112233 with alpha 0x80 gives 0x80112233.
   */
  public static int withAlpha(int color, int alpha) {
    return (color & 0x00FFFFFF) | (alpha << 24);
  }

  public static int scaleAlpha(int color, float scale) {
    // Scales the current alpha and caps it at 255 before withAlpha, e.g. alpha 200 with scale 1.5
    // gives 300, stored as 255.
    int alpha = (int) (Color.alpha(color) * scale);
    return withAlpha(color, Math.min(alpha, 255));
  }

  /**
   * Convert a Time value to a millis value in UTC. The time is converted
   * literally, keeping the wall clock time of the local value.
   */
  public static long localDateToUtcMillis(Time time, long millis) {
    if (time == null) {
      time = new Time();
    }
    // set() reads millis in the Time's own zone, and the fields are then reinterpreted as UTC;
    // e.g. 10:00 local in a UTC+2 zone returns the millis of 10:00 UTC, two hours later. The zone
    // is restored afterwards so a caller's reused Time keeps its zone.
    String origTimezone = time.timezone;

    time.set(millis);
    time.timezone = Time.TIMEZONE_UTC;
    // normalize(true) ignores DST, so the wall-clock fields are taken literally.
    long retVal = time.normalize(true);
    time.timezone = origTimezone;
    return retVal;
  }

  /**
   * Convert a UTC in millis to local millis literally, keeping the wall
   * clock time of the UTC value.
   */
  public static long utcDateToLocalMillis(Time time, long utcMillis) {
    if (time == null) {
      time = new Time();
    }
    String origTimezone = time.timezone;
    // The zone is switched to UTC before set(), so the fields hold the UTC wall clock; restoring
    // the zone then makes normalize read them as local, e.g. 10:00 UTC becomes 10:00 in a UTC+2
    // zone, i.e. 08:00 UTC.
    time.timezone = Time.TIMEZONE_UTC;
    time.set(utcMillis);
    time.timezone = origTimezone;

    return time.normalize(true);
  }

  /**
   * Converts DPs to pixels
   */
  public static float dpToPx(Context context, float dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // DENSITY_DEFAULT is 160 dpi, so 8 dp on a 480 dpi screen gives 8 * 3 = 24 px.
    return dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
  }

  /**
   * Returns the first value that is neither null nor empty, and null if the collection is empty or
   * holds no such value.
   */
  public static String firstNonEmpty(Collection<String> values) {
    for (String value : values) {
      if (!TextUtils.isEmpty(value)) {
        return value;
      }
    }
    return null;
  }

  public static String joinNonEmpty(Collection<String> values, String delim) {
    StringBuilder sb = new StringBuilder();
    Iterator<String> iterator = values.iterator();
    String first = null;
    // Skips leading empty or null values, so the delimiter is only written before each later
    // non-empty value; e.g. ["", "a", null, "b"] with ", " gives "a, b", and an empty or all-empty
    // collection gives "".
    while (iterator.hasNext()) {
      first = iterator.next();
      if (!TextUtils.isEmpty(first)) {
        break;
      }
    }
    if (!TextUtils.isEmpty(first)) {
      sb.append(first);
      while (iterator.hasNext()) {
        String value = iterator.next();
        if (!TextUtils.isEmpty(value)) {
          sb.append(delim);
          sb.append(value);
        }
      }
    }
    return sb.toString();
  }

  /**
   * Raw HashMap of boxed Integer keys to Integer values. Several keys share one value, and the
   * values are also checked on their own by adjustForDarkBackground.
   */
  private static final Map colorMap = new HashMap();
  static {
    colorMap.put(-509406, -2818048);
    colorMap.put(-370884, -765666);
    colorMap.put(-35529, -1086464);
    colorMap.put(-21178, -1010944);
    colorMap.put(-339611, -606426);
    colorMap.put(-267901, -1784767);
    colorMap.put(-4989844, -4142541);
    colorMap.put(-8662712, -8604862);
    colorMap.put(-15292571, -16023485);
    colorMap.put(-12396910, -16738680);
    colorMap.put(-7151168, -13388167);
    colorMap.put(-6299161, -16540699);
    colorMap.put(-6306073, -12417548);
    colorMap.put(-11958553, -12627531);
    colorMap.put(-6644481, -8812853);
    colorMap.put(-4613377, -5005861);
    colorMap.put(-5997854, -6395473);
    colorMap.put(-3312410, -7461718);
    colorMap.put(-3365204, -5434281);
    colorMap.put(-618062, -2614432);
    colorMap.put(-3118236, -1672077);
    colorMap.put(-5475746, -8825528);
    colorMap.put(-4013374, -10395295);
    colorMap.put(-3490369, -5792882);

    colorMap.put(-2350809, -2818048);
    colorMap.put(-18312, -765666);
    colorMap.put(-272549, -606426);
    colorMap.put(-11421879, -16023485);
    colorMap.put(-8722497, -13388167);
    colorMap.put(-12134693, -16540699);
    colorMap.put(-11238163, -12627531);
    colorMap.put(-5980676, -8812853);
    colorMap.put(-2380289, -7461718);
    colorMap.put(-30596, -1672077);
    colorMap.put(-1973791, -10395295);
    colorMap.put(-2883584, -2818048);
    colorMap.put(-831459, -765666);
    colorMap.put(-1152256, -1086464);
    colorMap.put(-1076736, -1010944);
    colorMap.put(-672219, -606426);
    colorMap.put(-1914036, -1784767);
    colorMap.put(-4208334, -4142541);
    colorMap.put(-8670655, -8604862);
    colorMap.put(-16089278, -16023485);
    colorMap.put(-16738937, -16738680);
    colorMap.put(-16606492, -16540699);
    colorMap.put(-12483341, -12417548);
    colorMap.put(-12624727, -12627531);
    colorMap.put(-8878646, -8812853);
    colorMap.put(-5071654, -5005861);
    colorMap.put(-7527511, -7461718);
    colorMap.put(-5500074, -5434281);
    colorMap.put(-2680225, -2614432);
    colorMap.put(-1737870, -1672077);
    colorMap.put(-8891321, -8825528);
    colorMap.put(-10263709, -10395295);
  }

  /**
   * Maps a color to a darker shade; bright colors not in the map are darkened
   */
  @SuppressWarnings("unchecked")
  public static int adjustForDarkBackground(int color) {
    // A key returns its mapped value. A color that already appears as a value is returned
    // unchanged, so applying this method twice gives the same result as applying it once.
    if (colorMap.containsKey(color)) {
      return (Integer) colorMap.get(color);
    } else if (colorMap.containsValue(color)) {
      return color;
    }
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    int alpha = Color.alpha(color);
    float brightness = hsv[2];
    // Only colors brighter than 0.79 are changed: saturation rises by 30%, capped at 1, and
    // brightness drops by 20%. For example, saturation 0.5 and value 0.9 become 0.65 and 0.72. The
    // alpha is carried over unchanged.
    if (brightness > 0.79F) {
      hsv[1] = Math.min((hsv[1] * 1.3F), 1F);
      hsv[2] = brightness * 0.8F;
    }
    return Color.HSVToColor(alpha, hsv);
  }

  /**
   * Computes a contrasting color
   */
  public static int contrastingShade(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // Bright colors are darkened by 0.1 and dark ones lightened by 0.05, each clamped to 0..1;
    // e.g. value 0.8 becomes 0.7. HSVToColor without alpha returns an opaque color, so any input
    // alpha is dropped.
    if (hsv[2] > 0.5F) {
      hsv[2] = Math.max((hsv[2] - 0.1F), 0F);
    } else {
      hsv[2] = Math.min((hsv[2] + 0.05F), 1F);
    }
    return Color.HSVToColor(hsv);
  }

  public static Intent createViewEventIntent(Context context, long eventId, long startTime, long endTime, boolean allDay) {
    Intent intent = new Intent();
    Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
    // An eventId of 0 means there is no event, so the URI points at the calendar's time path with
    // startTime instead of at the event, and no event extras are added.
    if (eventId != 0L) {
      builder.appendPath("events");
      ContentUris.appendId(builder, eventId);
    } else {
      builder.appendPath("time");
      ContentUris.appendId(builder, startTime);
    }
    intent.setData(builder.build());
    intent.putExtra("DETAIL_VIEW", true);
    if (eventId != 0L) {
      intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
      // All-day times are turned into UTC millis of the same wall-clock date before being passed
      // as the begin and end extras.
      if (allDay) {
        Time time = new Time();
        startTime = localDateToUtcMillis(time, startTime);
        endTime = localDateToUtcMillis(time, endTime);
      }
      intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
      intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
    }
    return intent;
  }

  /**
   * Returns the milli seconds for tomorrow, one second after midnight
   */
  public static long getTomorrowStartMillis() {
    Calendar tomorrow = Calendar.getInstance();
    // The day is added before the fields are set, so month and year rollover is handled by
    // Calendar. The result is 00:00:01 local time tomorrow.
    tomorrow.add(Calendar.DAY_OF_YEAR, 1);
    tomorrow.set(Calendar.HOUR_OF_DAY, 0);
    tomorrow.set(Calendar.MINUTE, 0);
    tomorrow.set(Calendar.SECOND, 1);
    tomorrow.set(Calendar.MILLISECOND, 0);

    return tomorrow.getTimeInMillis();
  }

  public static boolean hasLocationPermission(Context context) {
    // Only coarse location is checked.
    return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  public static boolean isAtLeastOreo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
  }

  public static boolean isAtLeastS() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
  }

  public static HttpURLConnection openGetConnection(String url) throws IOException {
    URL location = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) location.openConnection();
    conn.setRequestMethod("GET");
    conn.setUseCaches(false);
    // The read timeout is 10 s and the connect timeout is 15 s. Because connect() is called here,
    // the connection is returned already open, and connect failures surface as IOException.
    conn.setReadTimeout(10000);
    conn.setConnectTimeout(15000);
    conn.connect();
    return conn;
  }

  public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
    String result = null;
    int eventType = parser.getEventType();
    // Walks from the current event up to the first END_TAG it meets, which may belong to a nested
    // element, and keeps the last TEXT seen. It returns null if there is none, and leaves the
    // parser on that END_TAG.
    while (eventType != XmlPullParser.END_TAG) {
      if (eventType == XmlPullParser.TEXT) {
        result = parser.getText();
      }
      eventType = parser.next();
    }
    return result;
  }

  public static RemoteViews applyTint(RemoteViews views, int id, int color) {
    int alpha = Color.alpha(color);
    // Picks the alpha shift: above 240 it adds 16, below 5 it adds 48, otherwise it subtracts 32.
    // For example, alpha 100 gives 68, alpha 250 gives 255 after the clamp, and alpha 0 gives 48.
    int delta = alpha > 240 ? 16 : (alpha < 5 ? 48 : -32);
    return applyTintWithAlpha(views, id, color, delta);
  }

  public static RemoteViews applyTintWithAlpha(RemoteViews views, int id, int color, int delta) {
    // The filter color is opaque because contrastingShade drops alpha, so transparency comes only
    // from setImageAlpha, which is clamped to 0..255.
    views.setInt(id, "setColorFilter", contrastingShade(color));
    views.setInt(id, "setImageAlpha", Math.min(Math.max(Color.alpha(color) + delta, 0), 255));
    return views;
  }

  public static void setTintedImage(RemoteViews views, int id, int icon, int color) {
    views.setViewVisibility(id, View.VISIBLE);
    views.setImageViewResource(id, icon);
    // Passes the color's RGB as an opaque filter and its alpha separately as the image alpha, so
    // the icon's transparency follows the color's alpha.
    views.setInt(id, "setColorFilter", withAlpha(color, 255));
    views.setInt(id, "setImageAlpha", Color.alpha(color));
  }

  public static int indexOf(String[] array, String val) {
    // Returns the index of the first element equal to val, or -1 if none is.
    for (int x = 0; x < array.length; x++) {
      if (array[x].equals(val)) {
        return x;
      }
    }
    return -1;
  }
}
