/*
 * Holds twelve named int values as public static fields, each set from a literal when the class is
 * initialised and read through the class name. The fields are not final, so they are not
 * compile-time constants: they cannot serve as switch case labels, and any code with access may
 * reassign them.
 */
package app.agenda;

public abstract class ArrayRes
{
    public static int day_separators=2130903044;
    public static int fonts_array=2130903045;
    public static int max_days_shown_array=2130903046;
    public static int max_weeks_shown_array=2130903047;
    public static int select_weather_location_array=2130903048;
    public static int show_calendar_color_array=2130903049;
    public static int show_days_without_events=2130903050;
    public static int show_events_indicator_array=2130903051;
    public static int show_multyday_events=2130903052;
    public static int text_density_array=2130903053;
    public static int weather_units_array=2130903054;
    public static int day_indicators=2130903043;

    public ArrayRes() {
    }
}
