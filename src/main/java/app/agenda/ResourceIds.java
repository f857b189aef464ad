package app.agenda;

/**
 * Pseudo enum for resource ids
 */

public abstract class ResourceIds {
  /**
   * Plain int fields, declared in ascending order of value.
   */
  public static int days_to_event = 2131886080;
  public static int events = 2131886081;
  public static int selected_calendars = 2131886086;
}
