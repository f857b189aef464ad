/*
 * Holds named int values as public static, non-final fields set from literals, with no logic of
 * its own. Most fields form eight families named theme_<variant>_<role>, and every family uses the
 * same ten role suffixes. The rest are six color_primary, color_primary_dark and color_accent
 * entries, one of each for agenda and for calendar, plus three standalone entries.
 */
package app.agenda;

public abstract class ColorRes
{
    /**
     * The six agenda and calendar colour fields take the consecutive values 2131099696 to
     * 2131099701, but they are not declared in value order. Each agenda entry is one below its
     * calendar counterpart: color_accent 2131099696 and 2131099697, color_primary 2131099698 and
     * 2131099699, color_primary_dark 2131099700 and 2131099701.
     */
    public static int color_primary_agenda=2131099698;
    public static int color_primary_dark_agenda=2131099700;
    public static int color_accent_agenda=2131099696;
    public static int color_primary_calendar=2131099699;
    public static int color_primary_dark_calendar=2131099701;
    public static int color_accent_calendar=2131099697;
    /**
     * settings_section and the camelCase settingsTextColorSummary below it hold adjacent values,
     * with the summary entry one lower. The camelCase spelling is the field's real identifier, so
     * callers must write it exactly that way.
     */
    public static int settings_section=2131101055;

    public static int settingsTextColorSummary = 2131101054;
    /**
     * Each theme family holds ten consecutive values in one fixed suffix order, and each family
     * starts ten above the previous one, running from theme_alpha_dark at 2131101062 to
     * theme_transparent at 2131101132. Worked example: text_color is the eighth suffix, so
     * theme_mist_text_color is 2131101122 + 7 = 2131101129. The values are still plain literals
     * and nothing derives them, so a new role needs a literal chosen by hand in every family.
     */
    public static int theme_alpha_dark_all_day_events_text_color=2131101062;
    public static int theme_alpha_dark_background_color=2131101063;
    public static int theme_alpha_dark_current_day_background_color=2131101064;
    public static int theme_alpha_dark_current_day_text_color=2131101065;
    public static int theme_alpha_dark_header_background_color=2131101066;
    public static int theme_alpha_dark_header_text_color=2131101067;
    public static int theme_alpha_dark_in_progress_text_color=2131101068;
    public static int theme_alpha_dark_text_color=2131101069;
    public static int theme_alpha_dark_weekend_background_color=2131101070;
    public static int theme_alpha_dark_weekend_text_color=2131101071;
    public static int theme_alpha_light_all_day_events_text_color=2131101072;
    public static int theme_alpha_light_background_color=2131101073;
    public static int theme_alpha_light_current_day_background_color=2131101074;
    public static int theme_alpha_light_current_day_text_color=2131101075;
    public static int theme_alpha_light_header_background_color=2131101076;
    public static int theme_alpha_light_header_text_color=2131101077;
    public static int theme_alpha_light_in_progress_text_color=2131101078;
    public static int theme_alpha_light_text_color=2131101079;
    public static int theme_alpha_light_weekend_background_color=2131101080;
    public static int theme_alpha_light_weekend_text_color=2131101081;
    public static int theme_holo_dark_all_day_events_text_color=2131101082;
    public static int theme_holo_dark_background_color=2131101083;
    public static int theme_holo_dark_current_day_background_color=2131101084;
    public static int theme_holo_dark_current_day_text_color=2131101085;
    public static int theme_holo_dark_header_background_color=2131101086;
    public static int theme_holo_dark_header_text_color=2131101087;
    public static int theme_holo_dark_in_progress_text_color=2131101088;
    public static int theme_holo_dark_text_color=2131101089;
    public static int theme_holo_dark_weekend_background_color=2131101090;
    public static int theme_holo_dark_weekend_text_color=2131101091;
    public static int theme_holo_light_all_day_events_text_color=2131101092;
    public static int theme_holo_light_background_color=2131101093;
    public static int theme_holo_light_current_day_background_color=2131101094;
    public static int theme_holo_light_current_day_text_color=2131101095;
    public static int theme_holo_light_header_background_color=2131101096;
    public static int theme_holo_light_header_text_color=2131101097;
    public static int theme_holo_light_in_progress_text_color=2131101098;
    public static int theme_holo_light_text_color=2131101099;
    public static int theme_holo_light_weekend_background_color=2131101100;
    public static int theme_holo_light_weekend_text_color=2131101101;
    public static int theme_material_dark_all_day_events_text_color=2131101102;
    public static int theme_material_dark_background_color=2131101103;
    public static int theme_material_dark_current_day_background_color=2131101104;
    public static int theme_material_dark_current_day_text_color=2131101105;
    public static int theme_material_dark_header_background_color=2131101106;
    public static int theme_material_dark_header_text_color=2131101107;
    public static int theme_material_dark_in_progress_text_color=2131101108;
    public static int theme_material_dark_text_color=2131101109;
    public static int theme_material_dark_weekend_background_color=2131101110;
    public static int theme_material_dark_weekend_text_color=2131101111;
    public static int theme_material_light_all_day_events_text_color=2131101112;
    public static int theme_material_light_background_color=2131101113;
    public static int theme_material_light_current_day_background_color=2131101114;
    public static int theme_material_light_current_day_text_color=2131101115;
    public static int theme_material_light_header_background_color=2131101116;
    public static int theme_material_light_header_text_color=2131101117;
    public static int theme_material_light_in_progress_text_color=2131101118;
    public static int theme_material_light_text_color=2131101119;
    public static int theme_material_light_weekend_background_color=2131101120;
    public static int theme_material_light_weekend_text_color=2131101121;
    /**
     * Unlike alpha, holo and material, the mist and transparent families have no _dark or _light
     * split. The eight stems are therefore alpha_dark, alpha_light, holo_dark, holo_light,
     * material_dark, material_light, mist and transparent.
     */
    public static int theme_mist_all_day_events_text_color=2131101122;
    public static int theme_mist_background_color=2131101123;
    public static int theme_mist_current_day_background_color=2131101124;
    public static int theme_mist_current_day_text_color=2131101125;
    public static int theme_mist_header_background_color=2131101126;
    public static int theme_mist_header_text_color=2131101127;
    public static int theme_mist_in_progress_text_color=2131101128;
    public static int theme_mist_text_color=2131101129;
    public static int theme_mist_weekend_background_color=2131101130;
    public static int theme_mist_weekend_text_color=2131101131;
    public static int theme_transparent_all_day_events_text_color=2131101132;
    public static int theme_transparent_background_color=2131101133;
    public static int theme_transparent_current_day_background_color=2131101134;
    public static int theme_transparent_current_day_text_color=2131101135;
    public static int theme_transparent_header_background_color=2131101136;
    public static int theme_transparent_header_text_color=2131101137;
    public static int theme_transparent_in_progress_text_color=2131101138;
    public static int theme_transparent_text_color=2131101139;
    public static int theme_transparent_weekend_background_color=2131101140;
    public static int theme_transparent_weekend_text_color=2131101141;
    /**
     * This field is declared last, but its value 2131099675 is below every other field in this
     * class, so source position tells nothing about value.
     */
    public static int agenda_no_events_color = 2131099675;

    /**
     * A public constructor on an abstract class can only run as the super() call of a subclass.
     * Every field is static, so reading one needs no instance.
     */
    public ColorRes() {
    }
}
