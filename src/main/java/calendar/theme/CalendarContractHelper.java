package calendar.theme;

import android.provider.CalendarContract;

import app.agenda.CalendarUtils;

/**
 * Loads CalendarContract before its CONTENT_URI is read for the job's trigger.
 */
public final class CalendarContractHelper
{
  public static void init()
  {
    CalendarUtils.logMessage("CalendarContractHelper", "[init] " + CalendarContract.CONTENT_URI);
  }
}
