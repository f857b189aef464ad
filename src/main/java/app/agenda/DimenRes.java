/*
 * Holds named int values as public static, non-final fields set from literals, with no logic. The
 * names fall into header_, agenda_, calendar_, bar_, color_, padding_ and a few single entries.
 * Several of these groups fill unbroken runs of values even though the source lists them in
 * another order.
 */
package app.agenda;

public abstract class DimenRes
{
       public static int header_height=2131165397;
    public static int header_button_width=2131165396;
    /**
     * header_left_pading is the field's actual spelling. The four header_ fields hold 2131165396
     * to 2131165399, and header_button_width is the lowest of them although it is declared second.
     */
    public static int header_left_pading=2131165398;
    public static int header_text_size=2131165399;
    public static int small_corner_radius=2131166099;
    public static int row_corner_radius=2131166097;

    public static int row_spacer_height=2131166098;
    /**
     * The seventeen agenda_ fields cover every value from 2131165265 to 2131165281 with no gaps.
     * agenda_calendar_color_large_width, declared further down, is the lowest of that run. Each
     * _condensed width is one above its plain counterpart, for example agenda_side_width
     * 2131165278 and agenda_side_width_condensed 2131165279.
     */
    public static int agenda_side_width=2131165278;
    public static int agenda_side_large_text_size=2131165276;
    public static int agenda_side_small_text_size=2131165277;
    public static int agenda_first_row_text_size=2131165269;
    public static int agenda_second_row_text_size=2131165275;
    public static int agenda_weather_side_width=2131165280;
    public static int agenda_side_width_condensed=2131165279;
    public static int agenda_weather_side_width_condensed=2131165281;
    public static int agenda_calendar_color_small_width=2131165268;
    public static int agenda_calendar_color_large_width=2131165265;
    public static int agenda_calendar_color_small_padding_bottom=2131165266;
    public static int agenda_calendar_color_small_padding_top=2131165267;
    public static int agenda_item_half_separator_width=2131165272;
    public static int agenda_item_first_row_padding_bottom=2131165270;
    public static int agenda_item_first_row_padding_top=2131165271;
    public static int agenda_item_second_row_padding_bottom=2131165273;
    public static int agenda_item_second_row_padding_top=2131165274;
    public static int padding_large=2131166056;



    /**
     * The calendar_ fields hold 2131165287 to 2131165290. The bar_ fields declared after them hold
     * 2131165283 to 2131165286, so the two groups sit next to each other in value.
     */
    public static int calendar_day_header_size=2131165287;
    public static int calendar_day_size=2131165290;
    public static int calendar_day_min_height=2131165289;
    public static int calendar_day_indicator_size=2131165288;
    /**
     * The six color_ fields span 2131165297 to 2131165302 without gaps, and each halo radius is
     * one below its plain radius.
     */
    public static int color_wheel_radius=2131165301;
    public static int color_wheel_thickness=2131165302;
    public static int color_center_halo_radius=2131165297;
    public static int color_center_radius=2131165298;
    public static int color_pointer_halo_radius=2131165299;
    public static int color_pointer_radius=2131165300;
    public static int bar_length=2131165283;
    public static int bar_thickness=2131165286;
    public static int bar_pointer_radius=2131165285;
    public static int bar_pointer_halo_radius=2131165284;
    public static int checkbox_padding_left=2131165295;
    public static int padding_medium=2131166057;
    public static int card_shadow_height=2131165291;
    public static int padding_small=2131166058;

    public DimenRes() {
    }
}
