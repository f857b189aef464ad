/*
 * Integer identifiers, one per named string, held as static fields of an abstract class and read
 * by name, for example StringIds.app_name, wherever a string id is expected.
 */
package app.agenda;

/**
 * Pseudo enum for string ids
 */

public abstract class StringIds {
  /**
   * These fields are plain static ints, not final, so they are not compile-time constants. They
   * cannot be used as switch case labels, and a reassignment anywhere changes the value every
   * later reader sees. Entries are listed in alphabetical order of name, with ascending values
   * that sometimes skip numbers, e.g. all_day_second_row 2132017186 then app_name 2132017188.
   */
  public static int about_desc = 2132017179;
  public static int agenda_settings = 2132017183;
  public static int all_day = 2132017184;
  public static int all_day_first_row = 2132017185;
  public static int all_day_second_row = 2132017186;
  public static int app_name = 2132017188;
  public static int calendar_next_month = 2132017199;
  public static int calendar_previous_month = 2132017200;
  public static int calendar_settings = 2132017201;
  /**
   * The cfg_ entries form one unbroken run of consecutive values, from 2132017211 for cfg_about
   * through 2132017274 for cfg_weekend_text_color, 64 fields in all. A field inserted inside this
   * run cannot take the next number without clashing with a neighbour.
   */
  public static int cfg_about = 2132017211;
  public static int cfg_about_summary = 2132017212;
  public static int cfg_all_day_events_text_color = 2132017213;
  public static int cfg_appearance_label = 2132017214;
  public static int cfg_background_color = 2132017215;
  public static int cfg_calendars_to_display = 2132017216;
  public static int cfg_color_options_label = 2132017217;
  public static int cfg_color_value = 2132017218;
  public static int cfg_color_values_msg = 2132017219;
  public static int cfg_copy_agenda_colors = 2132017220;
  public static int cfg_copy_agenda_colors_summary = 2132017221;
  public static int cfg_current_day_background_color = 2132017222;
  public static int cfg_current_day_indicator = 2132017223;
  public static int cfg_current_day_text_color = 2132017224;
  public static int cfg_day_separator = 2132017225;
  public static int cfg_enter_valid_color = 2132017226;
  public static int cfg_font = 2132017227;
  public static int cfg_general_label = 2132017228;
  public static int cfg_header_background_color = 2132017229;
  public static int cfg_header_config = 2132017230;
  public static int cfg_header_hidden_msg = 2132017231;
  public static int cfg_header_text_color = 2132017232;
  public static int cfg_in_progress_text_color = 2132017233;
  public static int cfg_load_saved_theme = 2132017234;
  public static int cfg_location = 2132017235;
  public static int cfg_location_current = 2132017236;
  public static int cfg_max_days_shown = 2132017237;
  public static int cfg_more_options_label = 2132017238;
  public static int cfg_no_events_text_option = 2132017239;
  public static int cfg_num_weeks_shown = 2132017240;
  public static int cfg_round_corners = 2132017241;
  public static int cfg_save_current_theme = 2132017242;
  public static int cfg_select_one_calendar = 2132017243;
  public static int cfg_show_agenda_header = 2132017244;
  public static int cfg_show_all_day_events = 2132017245;
  public static int cfg_show_calendar_color = 2132017246;
  public static int cfg_show_calendar_header = 2132017247;
  public static int cfg_show_compact_agenda = 2132017248;
  public static int cfg_show_day_border = 2132017249;
  public static int cfg_show_days_without_events = 2132017250;
  public static int cfg_show_declined_events = 2132017251;
  public static int cfg_show_events_indicator = 2132017252;
  public static int cfg_show_header_separator = 2132017253;
  public static int cfg_show_multiday_events = 2132017254;
  public static int cfg_show_new_event_button = 2132017255;
  public static int cfg_show_past_events = 2132017256;
  public static int cfg_show_settings_button = 2132017257;
  public static int cfg_show_settings_button_summary = 2132017258;
  public static int cfg_show_settings_in_app_launcher = 2132017259;
  public static int cfg_show_weather = 2132017260;
  public static int cfg_show_week_number = 2132017261;
  public static int cfg_temperature_units = 2132017262;
  public static int cfg_text_color = 2132017263;
  public static int cfg_text_copied_clipboard = 2132017264;
  public static int cfg_text_density = 2132017265;
  public static int cfg_theme_saved_msg = 2132017266;
  public static int cfg_theme_selection = 2132017267;
  public static int cfg_upgrade = 2132017268;
  public static int cfg_upgrade_google_play = 2132017269;
  public static int cfg_upgrade_summary = 2132017270;
  public static int cfg_weather_label = 2132017271;
  public static int cfg_week_starts_on = 2132017272;
  public static int cfg_weekend_background_color = 2132017273;
  public static int cfg_weekend_text_color = 2132017274;
  /**
   * The consecutive run ends here: dont_show_no_events jumps to 2132017298.
   */
  public static int dont_show_no_events = 2132017298;
  /**
   * The error_ entries are not consecutive: error_during_purchased and error_querying_inventory
   * differ by 2.
   */
  public static int error_during_purchased = 2132017300;
  public static int error_querying_inventory = 2132017302;
  public static int error_setting_up_billing = 2132017303;
  public static int event_flow_agenda_app_name = 2132017306;
  public static int event_flow_agenda_settings = 2132017307;
  public static int event_flow_calendar_app_name = 2132017308;
  public static int loading = 2132017328;
  public static int location_not_set = 2132017329;
  public static int new_event = 2132017431;
  public static int no_events = 2132017432;
  public static int no_title_label = 2132017433;
  /**
   * The three permission_request entries are consecutive, 2132017439 to 2132017441.
   */
  public static int permission_request = 2132017439;
  public static int permission_request_calendar = 2132017440;
  public static int permission_request_location_denied = 2132017441;
  public static int purchase_thanks = 2132017559;
  public static int settings = 2132017569;
  /**
   * The theme_ entries from theme_alpha_dark to theme_transparent are ten consecutive values,
   * 2132017576 to 2132017585, and the list continues without a gap through transparency.
   */
  public static int theme_alpha_dark = 2132017576;
  public static int theme_alpha_light = 2132017577;
  public static int theme_custom = 2132017578;
  public static int theme_holo_dark = 2132017579;
  public static int theme_holo_light = 2132017580;
  public static int theme_material_dark = 2132017581;
  public static int theme_material_light = 2132017582;
  public static int theme_mist = 2132017583;
  public static int theme_saved = 2132017584;
  public static int theme_transparent = 2132017585;
  public static int today = 2132017586;
  public static int tomorrow = 2132017587;
  public static int transparency = 2132017588;
  public static int upgrade_to_unlock = 2132017591;
}
