/*
 * Holds named int values as public static, non-final fields set from literals, with no logic. Most
 * names fall into background_, ic_ and preview_ groups. The preview_ fields repeat, once for
 * agenda and once for calendar, the same eight theme stems that name the colour families in
 * ColorRes.
 */
package app.agenda;

public abstract class DrawableRes {
    public static int agenda_color_code=2131230843;
    /**
     * The background_ fields run from 2131230847 to 2131230857 without gaps. background_square is
     * appended near the end of the class and supplies the last value of that run.
     */
    public static int background_fixedsize_circle =2131230847;
    public static int background_fixedsize_round=2131230848;
    public static int background_fixedsize_square=2131230849;
    public static int background_round=2131230850;
    public static int background_round_bottom=2131230851;
    public static int background_round_bottom_left=2131230852;
    public static int background_round_bottom_right=2131230853;
    public static int background_round_top=2131230854;
    public static int background_round_top_left=2131230855;
    public static int background_round_top_right=2131230856;
    public static int card_shadow=2131230868;
    public static int config_calendar_color_indicator=2131230888;
    public static int config_color_indicator=2131230889;
    public static int default_selector=2131230891;
    public static int ic_add_box_white_24dp=2131230916;
    public static int ic_content_copy_black_24dp=2131230926;
    public static int ic_content_paste_black_24dp=2131230927;
    public static int ic_done_white_24dp=2131230928;
    public static int ic_event_white_24dp=2131230929;
    public static int ic_expand_less_white_24dp=2131230930;
    public static int ic_expand_more_white_24dp=2131230931;
    public static int ic_file_download_black_24dp=2131230932;
    public static int ic_file_upload_black_24dp=2131230933;
    public static int ic_launcher_background=2131230935;
    public static int ic_launcher_foreground=2131230936;
    public static int ic_settings_white_24dp=2131230948;
    /**
     * The eleven ic_weather_ fields cover 2131230949 to 2131230959 one after another, in
     * alphabetical name order.
     */
    public static int ic_weather_cloud=2131230949;
    public static int ic_weather_cloud_fog=2131230950;
    public static int ic_weather_cloud_lightning=2131230951;
    public static int ic_weather_cloud_rain=2131230952;
    public static int ic_weather_cloud_snow=2131230953;
    public static int ic_weather_cloud_sun=2131230954;
    public static int ic_weather_cloud_wind=2131230955;
    public static int ic_weather_sun=2131230956;
    public static int ic_weather_sun_low=2131230957;
    public static int ic_weather_tornado=2131230958;
    public static int ic_weather_wind=2131230959;
    public static int line_sep=2131230962;
    /**
     * Agenda previews take 2131231052 to 2131231059 and calendar previews take 2131231060 to
     * 2131231067. Both follow the order alpha_dark, alpha_light, holo_dark, holo_light,
     * material_dark, material_light, mist, transparent, so each calendar value is eight above the
     * agenda value for the same stem. For mist, 2131231058 + 8 = 2131231066.
     */
    public static int preview_agenda_alpha_dark=2131231052;
    public static int preview_agenda_alpha_light=2131231053;
    public static int preview_agenda_holo_dark=2131231054;
    public static int preview_agenda_holo_light=2131231055;
    public static int preview_agenda_material_dark=2131231056;
    public static int preview_agenda_material_light=2131231057;
    public static int preview_agenda_mist=2131231058;
    public static int preview_agenda_transparent=2131231059;
    public static int preview_calendar_alpha_dark=2131231060;
    public static int preview_calendar_alpha_light=2131231061;
    public static int preview_calendar_holo_dark=2131231062;
    public static int preview_calendar_holo_light=2131231063;
    public static int preview_calendar_material_dark=2131231064;
    public static int preview_calendar_material_light=2131231065;
    public static int preview_calendar_mist=2131231066;
    public static int preview_calendar_transparent=2131231067;
    public static int preview_placeholder=2131231068;
    public static int stripes_large=2131231078;
    public static int stripes_small=2131231079;
    public static int widget_preview_agenda=2131231084;
    public static int widget_preview_calendar=2131231085;
    public static int background_square = 2131230857;
    /**
     * The three ic_launcher_new_ fields fill 2131230937 to 2131230939, the gap between
     * ic_launcher_foreground and ic_settings_white_24dp. The monochrome entry is declared before
     * the plain foreground entry but holds the higher value.
     */
    public static int ic_launcher_new_background = 2131230937;
    public static int ic_launcher_new_foreground_monochrome = 2131230939;
    public static int ic_launcher_new_foreground = 2131230938;

    /**
     * A public constructor on an abstract class only runs as a subclass's super() call, and the
     * static fields need no instance.
     */
    public DrawableRes() {
    }
}
