package app.agenda;

/**
 * Pseudo enum for menu ids
 */

public abstract class MenuIds {
  /**
   * Not final, so reads happen at run time and are never inlined.
   */
  public static int agenda_configuration_menu = 2131755008;
  public static int calendar_configuration_menu = 2131755009;
}
