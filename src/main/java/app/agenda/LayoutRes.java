/*
 * Holds named int values as public static, non-final fields set from literals, with no logic. Many
 * names come in _condensed, _light and _regular triples for agenda and calendar pieces. The
 * members of one triple are sometimes declared far apart, so searching by name finds them more
 * reliably than reading the blocks in order.
 */
package app.agenda;

public abstract class LayoutRes
{



    public static int about=2131623964;
    public static int agenda_configuration_activity=2131623968;
    /**
     * Each agenda triple takes three consecutive values in condensed, light, regular order, for
     * example agenda_event_ at 2131623972, 2131623973 and 2131623974.
     */
    public static int agenda_day_condensed=2131623969;
    public static int agenda_day_light=2131623970;
    public static int agenda_day_regular=2131623971;
    public static int agenda_event_condensed=2131623972;
    public static int agenda_event_light=2131623973;
    public static int agenda_event_regular=2131623974;
    public static int agenda_header_config=2131623975;
    public static int agenda_main_condensed=2131623976;
    public static int agenda_main_light=2131623977;
    public static int agenda_main_regular=2131623978;
    public static int agenda_no_events_condensed=2131623979;
    public static int agenda_no_events_light=2131623980;
    public static int agenda_no_events_regular=2131623981;
    public static int calendar_configuration_activity=2131623988;
    /**
     * calendar_day_light is declared in a later block but holds 2131623990, between condensed at
     * 2131623989 and regular at 2131623991. Together with the later blocks, the calendar_ fields
     * fill every value from 2131623988 to 2131623999.
     */
    public static int calendar_day_condensed=2131623989;
    public static int calendar_day_regular=2131623991;
    /**
     * ViewRes also declares a field named calendar_row, with a different value. If both are
     * statically imported, an unqualified use is ambiguous and is a compile error, so the class
     * name decides which one is read.
     */
    public static int calendar_row=2131623999;
    public static int horizontal_separator=2131624019;
    public static int input_text_dialog=2131624022;
    public static int vertical_separator=2131624132;
    public static int list_item_weather_location_result=2131624025;
    public static int select_calendars_item=2131624122;
    public static int select_calendars_list=2131624123;
    public static int select_color=2131624124;
    public static int select_theme_item=2131624128;
    public static int select_theme_list=2131624129;
    public static int select_weather_location = 2131624130;


    public static int calendar_day_light = 2131623990;
    public static int calendar_header_day_condensed = 2131623993;
    public static int calendar_header_day_regular = 2131623995;
    public static int calendar_main_condensed = 2131623996;
    public static int calendar_main_light = 2131623997;
    public static int calendar_header_day_light = 2131623994;

    /**
     * The four merge_ fields run consecutively from 2131624045 to 2131624048.
     */
    public static int merge_agenda_event_list = 2131624045;
    public static int merge_agenda_header_buttons =2131624046;
    public static int merge_agenda_row_separator=2131624047;
    public static int merge_calendar_header_buttons=2131624048;



    public static int calendar_main_regular = 2131623998;
    public static int calendar_header_config=2131623992;

       /**
        * A public constructor on an abstract class only runs as a subclass's super() call, and the
        * static fields need no instance.
        */
       public LayoutRes() {
    }
}
