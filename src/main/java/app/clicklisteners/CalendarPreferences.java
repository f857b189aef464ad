/*
 * Keeps the calendar display settings as public mutable fields. They are loaded from a private
 * SharedPreferences file, with a fallback value for each key, and written back by save().
 * getInstance builds one shared instance lazily. Callers change its fields in place, then call
 * save() to persist them or discardChanges() to drop the instance so the next getInstance rereads
 * the stored values. The constructor and save() use the same file name and key strings, so a key
 * renamed in one place but not the other makes that setting revert to its fallback on every load.
 */
package app.clicklisteners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Calendar;

import app.agenda.ColorRes;
import app.agenda.StringIds;
import app.agenda.CalendarUtils;

public class CalendarPreferences {
	/**
	 * Log tag passed to CalendarUtils.logMessage when an instance is constructed.
	 */
	private static final String TAG = "h";
	/**
	 * Kept so save() can reopen the preferences file; because the instance is static, this context
	 * stays referenced until discardChanges() clears it.
	 */
	private Context context;
	/**
	 * Shared instance returned by getInstance; null until the first call and again after
	 * discardChanges().
	 */
	private static CalendarPreferences instance;

	public boolean showCalendarHeader;
	public boolean showNewEventButton;
	public boolean showSettingsButton;
	public boolean showCalendarHeaderSeparator;
	public int weekdayColor;
	public int dayBackgroundColor;

	/**
	 * Each color setting below is paired with its own enabled flag, stored under a separate key,
	 * so a color value stays in the file even while its flag is false.
	 */
	public boolean headerTextColorEnabled;
	public int headerColor;

	public boolean headerBackgroundColorEnabled;
	public int headerBackgroundColor;

	public boolean weekendTextColorEnabled;
	public int weekendColor;

	public boolean weekendBackgroundColorEnabled;
	public int weekendBackgroundColor;

	public boolean currentDayTextColorEnabled;
	public int currentDayTextColor;

	public boolean currentDayBackgroundColorEnabled;
	public int currentDayBackgroundColor;

	public String themeName;
	public int font;
	public int textDensity;
	public int showEventsIndicator;
	public int weekStartsOn;
	public boolean roundCorners;
	public boolean showDayBorder;
	public boolean showWeekNumber;
	public int numWeeksShown;
	public int currentDayIndicator;

	/**
	 * Reads every setting once. Color fallbacks come from the theme_alpha_light color resources,
	 * resolved without a theme, and the theme name fallback comes from
	 * StringIds.theme_alpha_light, so an empty file yields those values.
	 */
	protected CalendarPreferences(Context context) {
		CalendarUtils.logMessage( TAG, "[Constructor]" );
		this.context = context;
		Resources res = context.getResources();
		// Same file name as in save(); MODE_PRIVATE limits the file to this app.
		SharedPreferences sharedPreferences = this.context.getSharedPreferences( "com.mivilix.eventflowwidget.calendar.config.CALENDAR_PREFS",
				Context.MODE_PRIVATE );
		this.showCalendarHeader = sharedPreferences.getBoolean( "SHOW_CALENDAR_HEADER",
				true );
		this.showNewEventButton = sharedPreferences.getBoolean( "SHOW_NEW_EVENT_BUTTON",
				false );
		this.showSettingsButton = sharedPreferences.getBoolean( "SHOW_SETTINGS_BUTTON",
				true );
		this.showCalendarHeaderSeparator = sharedPreferences.getBoolean( "SHOW_CALENDAR_HEADER_SEPARATOR",
				true );
		this.weekdayColor = sharedPreferences.getInt( "WEEKDAY_COLOR",
				res.getColor( ColorRes.theme_alpha_light_text_color, null ) );
		this.dayBackgroundColor = sharedPreferences.getInt( "DAY_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_background_color, null ) );
		this.headerTextColorEnabled = sharedPreferences.getBoolean( "HEADER_TEXT_COLOR_ENABLED",
				true );
		this.headerColor = sharedPreferences.getInt( "HEADER_COLOR",
				res.getColor( ColorRes.theme_alpha_light_header_text_color, null ) );
		this.headerBackgroundColorEnabled = sharedPreferences.getBoolean( "HEADER_BACKGROUND_COLOR_ENABLED",
				true );
		this.headerBackgroundColor = sharedPreferences.getInt( "HEADER_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_header_background_color, null ) );
		this.weekendTextColorEnabled = sharedPreferences.getBoolean( "WEEKEND_TEXT_COLOR_ENABLED",
				true );
		this.weekendColor = sharedPreferences.getInt( "WEEKEND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_weekend_text_color, null ) );
		this.weekendBackgroundColorEnabled = sharedPreferences.getBoolean( "WEEKEND_BACKGROUND_COLOR_ENABLED",
				false );
		this.weekendBackgroundColor = sharedPreferences.getInt( "WEEKEND_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_weekend_background_color, null ) );
		this.currentDayTextColorEnabled = sharedPreferences.getBoolean( "CURRENT_DAY_TEXT_COLOR_ENABLED",
				false );
		this.currentDayTextColor = sharedPreferences.getInt( "CURRENT_DAY_TEXT_COLOR",
				res.getColor( ColorRes.theme_alpha_light_current_day_text_color, null ) );
		this.currentDayBackgroundColorEnabled = sharedPreferences.getBoolean( "CURRENT_DAY_BACKGROUND_COLOR_ENABLED",
				true );
		this.currentDayBackgroundColor = sharedPreferences.getInt( "CURRENT_DAY_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_current_day_background_color, null ) );
		this.themeName = sharedPreferences.getString( "THEME_NAME",
				res.getString( StringIds.theme_alpha_light ) );
		this.font = sharedPreferences.getInt( "FONT",
				0 );
		this.textDensity = sharedPreferences.getInt( "TEXT_DENSITY",
				1 );
		this.showEventsIndicator = sharedPreferences.getInt( "SHOW_EVENTS_INDICATOR",
				1 );
		// Stored as a java.util.Calendar day constant; Calendar.SUNDAY (1) is used when nothing
		// was saved.
		this.weekStartsOn = sharedPreferences.getInt( "WEEK_STARTS_ON",
				Calendar.SUNDAY );
		// When CalendarUtils.isAtLeastS() returns true, the field is true and, because of the
		// short-circuit, the stored value is not read; save() then writes true back.
		this.roundCorners = CalendarUtils.isAtLeastS() || sharedPreferences.getBoolean("ROUND_CORNERS", false);
		this.showDayBorder = sharedPreferences.getBoolean("SHOW_DAY_BORDER", false);
		this.showWeekNumber = sharedPreferences.getBoolean( "PREF_SHOW_WEEK_NUMBER",
				false );
		this.numWeeksShown = sharedPreferences.getInt( "NUM_WEEKS_SHOWN", -1 );
		this.currentDayIndicator = sharedPreferences.getInt( "CURRENT_DAY_INDICATOR",
				0 );
	}

	/**
	 * The context is used only when no instance exists yet; later calls return the existing object
	 * and ignore their argument, so unsaved field changes made by one caller are visible to every
	 * caller.
	 */
	public static CalendarPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new CalendarPreferences( context );
		}
		return instance;
	}

	/**
	 * Drops the instance with any unsaved changes, so the next getInstance reads the file again.
	 */
	public static void discardChanges() {
		instance = null;
	}

	/**
	 * Writes every field, including ones never changed, under the keys the constructor reads; the
	 * instance is kept, so it remains the in-memory copy after saving.
	 */
	public void save() {
		SharedPreferences.Editor editor = this.context.getSharedPreferences( "com.mivilix.eventflowwidget.calendar.config.CALENDAR_PREFS", Context.MODE_PRIVATE ).edit();
		editor.putBoolean( "SHOW_CALENDAR_HEADER", this.showCalendarHeader );
		editor.putBoolean( "SHOW_NEW_EVENT_BUTTON", this.showNewEventButton );
		editor.putBoolean( "SHOW_SETTINGS_BUTTON", this.showSettingsButton );
		editor.putBoolean( "SHOW_CALENDAR_HEADER_SEPARATOR", this.showCalendarHeaderSeparator );
		editor.putInt( "WEEKDAY_COLOR", this.weekdayColor );
		editor.putInt( "DAY_BACKGROUND_COLOR", this.dayBackgroundColor );
		editor.putBoolean( "HEADER_TEXT_COLOR_ENABLED", this.headerTextColorEnabled );
		editor.putInt( "HEADER_COLOR", this.headerColor );
		editor.putBoolean( "HEADER_BACKGROUND_COLOR_ENABLED", this.headerBackgroundColorEnabled );
		editor.putInt( "HEADER_BACKGROUND_COLOR", this.headerBackgroundColor );
		editor.putBoolean( "WEEKEND_TEXT_COLOR_ENABLED", this.weekendTextColorEnabled );
		editor.putInt( "WEEKEND_COLOR", this.weekendColor );
		editor.putBoolean( "WEEKEND_BACKGROUND_COLOR_ENABLED", this.weekendBackgroundColorEnabled );
		editor.putInt( "WEEKEND_BACKGROUND_COLOR", this.weekendBackgroundColor );
		editor.putBoolean( "CURRENT_DAY_TEXT_COLOR_ENABLED", this.currentDayTextColorEnabled );
		editor.putInt( "CURRENT_DAY_TEXT_COLOR", this.currentDayTextColor );
		editor.putBoolean( "CURRENT_DAY_BACKGROUND_COLOR_ENABLED", this.currentDayBackgroundColorEnabled );
		editor.putInt( "CURRENT_DAY_BACKGROUND_COLOR", this.currentDayBackgroundColor );
		editor.putString( "THEME_NAME", this.themeName );
		editor.putInt( "FONT", this.font );
		editor.putInt( "TEXT_DENSITY", this.textDensity );
		editor.putInt( "SHOW_EVENTS_INDICATOR", this.showEventsIndicator );
		editor.putInt( "WEEK_STARTS_ON", this.weekStartsOn );
		editor.putBoolean("ROUND_CORNERS", this.roundCorners);
		editor.putBoolean("SHOW_DAY_BORDER", this.showDayBorder);
		editor.putBoolean( "PREF_SHOW_WEEK_NUMBER", this.showWeekNumber );
		editor.putInt( "NUM_WEEKS_SHOWN", this.numWeeksShown );
		editor.putInt( "CURRENT_DAY_INDICATOR", this.currentDayIndicator );
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// returning no success result.
		editor.apply();
	}
}
