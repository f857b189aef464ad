/*
 * Holds named int values as public static, non-final fields set from literals, with no logic. The
 * largest group is 120 cfg_ fields whose names share stems with suffixes such as _wrapper, _text,
 * _summary, _chk, _enabled_chk and _image. The rest carry agenda_, calendar_ and color_ prefixes
 * or stand alone. Some names also appear in other holder classes with other values, so each field
 * must be read through its own class.
 */
package app.agenda;

public abstract class ViewRes {
    /**
     * The agenda_ fields that follow about_desc fill 2131427416 to 2131427429 one after another,
     * in alphabetical name order.
     */
    public static int about_desc=2131427342;
    public static int agenda_day_date=2131427416;
    public static int agenda_day_details=2131427417;
    public static int agenda_day_row=2131427418;
    public static int agenda_event_color_large=2131427419;
    public static int agenda_event_color_small=2131427420;
    public static int agenda_event_primary=2131427421;
    public static int agenda_event_row=2131427422;
    public static int agenda_event_secondary=2131427423;
    public static int agenda_event_side_primary=2131427424;
    public static int agenda_event_side_secondary=2131427425;
    public static int agenda_header=2131427426;
    public static int agenda_header_text=2131427427;
    public static int agenda_list=2131427428;
    public static int agenda_no_events =2131427429;
    public static int app_version=2131427439;
    /**
     * The calendar_ fields span 2131427481 to 2131427493. The two missing from this block,
     * calendar_header_days at 2131427488 and calendar_header_text at 2131427489, are declared at
     * the end of the class and fill the gap after calendar_header.
     */
    public static int calendar_checkbox=2131427481;
    public static int calendar_color=2131427482;
    public static int calendar_day_cell=2131427483;
    public static int calendar_day_colors=2131427484;
    public static int calendar_day_text=2131427485;
    public static int calendar_grid=2131427486;
    public static int calendar_header=2131427487;
    public static int calendar_list=2131427490;
    public static int calendar_next_month=2131427491;
    public static int calendar_previous_month=2131427492;
    /**
     * This has the same name as LayoutRes.calendar_row but a different value, 2131427493 against
     * 2131623999, so the two are not interchangeable.
     */
    public static int calendar_row=2131427493;
    public static int cell_shade=2131427498;
    /**
     * The cfg_ fields take 120 consecutive values, 2131427504 through 2131427623, in alphabetical
     * name order, so no free value lies between any two of them. Every value is a hand-written
     * literal, and nothing in the class detects two fields given the same one.
     */
    public static int cfg_about_button=2131427504;
    public static int cfg_agenda_settings=2131427505;
    /**
     * Colour stems come in two shapes. Eight stems carry _enabled_chk, _image, _summary and
     * _wrapper, as cfg_header_text_color_ does at 2131427543 to 2131427546. cfg_background_color
     * and cfg_text_color instead carry _image, _summary, _text and _wrapper, with no _enabled_chk.
     * These ten stems match, role for role, the ten suffixes of the theme_ families in ColorRes.
     */
    public static int cfg_all_day_events_text_color_enabled_chk=2131427506;
    public static int cfg_all_day_events_text_color_image=2131427507;
    public static int cfg_all_day_events_text_color_summary=2131427508;
    public static int cfg_all_day_events_text_color_wrapper=2131427509;
    public static int cfg_appearance_label=2131427510;
    public static int cfg_background_color_image=2131427511;
    public static int cfg_background_color_summary=2131427512;
    public static int cfg_background_color_text=2131427513;
    public static int cfg_background_color_wrapper=2131427514;
    public static int cfg_calendar_settings=2131427515;
    public static int cfg_calendars_to_display_summary=2131427516;
    public static int cfg_calendars_to_display_text=2131427517;
    public static int cfg_current_day_background_color_enabled_chk=2131427518;
    public static int cfg_current_day_background_color_image=2131427519;
    public static int cfg_current_day_background_color_summary=2131427520;
    public static int cfg_current_day_background_color_wrapper=2131427521;
    public static int cfg_current_day_indicator_summary=2131427522;
    public static int cfg_current_day_indicator_text=2131427523;
    public static int cfg_current_day_indicator_wrapper=2131427524;
    public static int cfg_current_day_text_color_enabled_chk=2131427525;
    public static int cfg_current_day_text_color_image=2131427526;
    public static int cfg_current_day_text_color_summary=2131427527;
    public static int cfg_current_day_text_color_wrapper=2131427528;
    /**
     * Not every stem has the full set of suffixes. cfg_font_ has _summary, _text and _wrapper but
     * no _chk, cfg_max_days_shown_ has only _summary and _text, and
     * cfg_days_without_events_summary stands alone, so a suffix cannot be assumed to exist for a
     * stem.
     */
    public static int cfg_day_separator_summary=2131427529;
    public static int cfg_day_separator_text=2131427530;
    public static int cfg_day_separator_wrapper=2131427531;
    public static int cfg_days_without_events_summary=2131427532;
    public static int cfg_font_summary=2131427533;
    public static int cfg_font_text=2131427534;
    public static int cfg_font_wrapper=2131427535;
    public static int cfg_header_background_color_enabled_chk=2131427536;
    public static int cfg_header_background_color_image=2131427537;
    public static int cfg_header_background_color_summary=2131427538;
    public static int cfg_header_background_color_wrapper=2131427539;
    public static int cfg_header_config_summary=2131427540;
    public static int cfg_header_config_text=2131427541;
    public static int cfg_header_config_wrapper=2131427542;
    public static int cfg_header_text_color_enabled_chk=2131427543;
    public static int cfg_header_text_color_image=2131427544;
    public static int cfg_header_text_color_summary=2131427545;
    public static int cfg_header_text_color_wrapper=2131427546;
    public static int cfg_in_progress_text_color_enabled_chk=2131427547;
    public static int cfg_in_progress_text_color_image=2131427548;
    public static int cfg_in_progress_text_color_summary=2131427549;
    public static int cfg_in_progress_text_color_wrapper=2131427550;
    public static int cfg_max_days_shown_summary=2131427551;
    public static int cfg_max_days_shown_text=2131427552;
    public static int cfg_more_options_label=2131427553;
    public static int cfg_multiday_events_summary=2131427554;
    public static int cfg_no_events_text_summary=2131427555;
    public static int cfg_no_events_text_text=2131427556;
    public static int cfg_num_weeks_shown_summary=2131427557;
    public static int cfg_ok_button=2131427558;
    /**
     * Toggle stems such as cfg_round_corners_ take four adjacent values in _chk, _summary, _text,
     * _wrapper order, here 2131427559 to 2131427562. cfg_show_weather_ follows the same pattern at
     * 2131427594 to 2131427597.
     */
    public static int cfg_round_corners_chk=2131427559;
    public static int cfg_round_corners_summary=2131427560;
    public static int cfg_round_corners_text=2131427561;
    public static int cfg_round_corners_wrapper=2131427562;
    public static int cfg_show_agenda_header_chk=2131427563;
    public static int cfg_show_agenda_header_text=2131427564;
    public static int cfg_show_agenda_header_wrapper=2131427565;
    public static int cfg_show_all_day_events_chk=2131427566;
    public static int cfg_show_all_day_events_text=2131427567;
    public static int cfg_show_calendar_color_summary=2131427568;
    public static int cfg_show_calendar_color_text=2131427569;
    public static int cfg_show_calendar_header_chk=2131427570;
    public static int cfg_show_calendar_header_text=2131427571;
    public static int cfg_show_calendar_header_wrapper=2131427572;
    public static int cfg_show_compact_agenda_chk=2131427573;
    public static int cfg_show_compact_agenda_summary=2131427574;
    public static int cfg_show_compact_agenda_text=2131427575;
    public static int cfg_show_compact_agenda_wrapper=2131427576;
    public static int cfg_show_day_border_chk=2131427577;
    public static int cfg_show_events_indicator_summary=2131427578;
    public static int cfg_show_events_indicator_wrapper=2131427579;
    public static int cfg_show_header_separator_chk=2131427580;
    public static int cfg_show_header_separator_text=2131427581;
    public static int cfg_show_header_separator_wrapper=2131427582;
    public static int cfg_show_new_event_button_chk=2131427583;
    public static int cfg_show_new_event_button_text=2131427584;
    public static int cfg_show_new_event_button_wrapper=2131427585;
    public static int cfg_show_past_today_events_chk=2131427586;
    public static int cfg_show_past_today_events_text=2131427587;
    public static int cfg_show_settings_button_chk=2131427588;
    /**
     * cfg_show_settings_button_in_app_launcher_ sorts between cfg_show_settings_button_chk and
     * that stem's _text, so the two stems' values interleave. The order is 2131427588 for the
     * short stem's _chk, 2131427589 to 2131427591 for the longer stem, then 2131427592 and
     * 2131427593 for the short stem's _text and _wrapper.
     */
    public static int cfg_show_settings_button_in_app_launcher_chk=2131427589;
    public static int cfg_show_settings_button_in_app_launcher_text=2131427590;
    public static int cfg_show_settings_button_in_app_launcher_wrapper=2131427591;
    public static int cfg_show_settings_button_text=2131427592;
    public static int cfg_show_settings_button_wrapper=2131427593;
    public static int cfg_show_weather_chk=2131427594;
    public static int cfg_show_weather_summary=2131427595;
    public static int cfg_show_weather_text=2131427596;
    public static int cfg_show_weather_wrapper=2131427597;
    public static int cfg_show_week_number_chk=2131427598;
    public static int cfg_text_color_image=2131427599;
    public static int cfg_text_color_summary=2131427600;
    public static int cfg_text_color_text=2131427601;
    public static int cfg_text_color_wrapper=2131427602;
    public static int cfg_text_density_summary=2131427603;
    public static int cfg_text_density_text=2131427604;
    public static int cfg_text_density_wrapper=2131427605;
    public static int cfg_theme_summary=2131427606;
    public static int cfg_upgrade=2131427607;
    public static int cfg_upgrade_summary=2131427608;
    public static int cfg_weather_location_summary=2131427609;
    public static int cfg_weather_location_text=2131427610;
    public static int cfg_weather_location_wrapper=2131427611;
    public static int cfg_weather_units_summary=2131427612;
    public static int cfg_weather_units_text=2131427613;
    public static int cfg_weather_units_wrapper=2131427614;
    public static int cfg_week_starts_on_summary=2131427615;
    public static int cfg_weekend_background_color_enabled_chk=2131427616;
    public static int cfg_weekend_background_color_image=2131427617;
    public static int cfg_weekend_background_color_summary=2131427618;
    public static int cfg_weekend_background_color_wrapper=2131427619;
    public static int cfg_weekend_text_color_enabled_chk=2131427620;
    public static int cfg_weekend_text_color_image=2131427621;
    public static int cfg_weekend_text_color_summary=2131427622;
    public static int cfg_weekend_text_color_wrapper=2131427623;
    /**
     * color_controls_wrapper through color_value_wrapper hold the five values 2131427640 to
     * 2131427644. opacitybar, saturationbar and valuebar are declared elsewhere in the list, with
     * values far from these.
     */
    public static int color_controls_wrapper=2131427640;
    public static int color_value=2131427641;
    public static int color_value_copy=2131427642;
    public static int color_value_paste=2131427643;
    public static int color_value_wrapper=2131427644;
    public static int current_day_indicator=2131427659;
    public static int day_background=2131427665;
    public static int day_separator_shadow=2131427667;
    public static int day_separator_simple_line=2131427668;
    public static int disable_input_text=2131427687;
    public static int events_new=2131427716;
    public static int header_background = 2131427756;
    public static int header_separator=2131427757;
    public static int input_text=2131427778;
    public static int layout_root=2131427788;
    public static int load=2131427806;
    public static int location_query=2131427810;
    public static int no_events=2131427889;
    public static int opacitybar=2131427899;
    public static int picker=2131427942;
    public static int picker_separator=2131427943;
    public static int row_background=2131428058;
    public static int saturationbar=2131428061;
    public static int save=2131428062;
    public static int separator=2131428090;
    public static int settings= 2131428091;
    public static int settings_icon=2131428092;
    public static int shadow=2131428093;
    public static int spacer=2131428109;
    public static int theme_list=2131428170;
    public static int theme_name=2131428171;
    public static int theme_preview=2131428172;
    public static int upgrade_placeholder=2131428197;
    public static int valuebar=2131428202;
    /**
     * weather_icon and weather_temp hold the adjacent values 2131428218 and 2131428219, the
     * highest in this class.
     */
    public static int weather_icon=2131428218;
    public static int weather_temp=2131428219;
     /**
      * These two are appended after the rest of the fields and are the two calendar_ values
      * missing from the block above.
      */
     public static int calendar_header_text=2131427489;
    public static int calendar_header_days=2131427488;

    /**
     * A public constructor on an abstract class only runs as a subclass's super() call, and every
     * field is static, so none needs an instance.
     */
    public ViewRes() {
    }

}
