/*
 * Loads the agenda widget's settings from one SharedPreferences file into public fields and writes
 * them back. A single static instance is shared by the settings screens, the widget and the
 * billing code. Callers change fields in memory, save() or savePremium() writes them, and
 * discardChanges() drops the instance so the next getInstance reads the file again. Keys are
 * spelled out both in the constructor and in save(), and doubles pass through their long bits.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.agenda.CalendarUtils;
import app.agenda.ColorRes;
import app.agenda.StringIds;

/**
 * Holds the agenda settings in public fields. Values are read once, at construction; callers
 * change fields and then call save() to persist them.
 */
public class AgendaPreferences {
	private static final String TAG = "AgendaPreferences";
	/**
	 * The file read by the constructor and written by both save methods.
	 */
	private static final String PREFS_NAME = "com.mivilix.eventflowwidget.agenda.config.AGENDA_PREFS";
	/**
	 * The context from the first getInstance call, held for the instance's life and used by both
	 * save methods.
	 */
	private Context context;
	/**
	 * Null until the first getInstance, and again after discardChanges.
	 */
	private static AgendaPreferences instance;

	public boolean showAgendaHeader;
	public boolean showNewEventButton;
	public boolean showSettingsButton;
	public boolean showAgendaHeaderSeparator;
	public boolean showSettingsButtonInAppLauncher;
	/**
	 * Color ints from resources or the file; each optional color has an Enabled flag beside it.
	 */
	public int weekdayColor;
	public int dayBackgroundColor;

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

	public boolean inProgressTextColorEnabled;
	public int inProgressEventsColor;

	public boolean allDayEventsTextColorEnabled;
	public int allDayEventsTextColor;

	/**
	 * Shown as the theme summary on both settings screens; the theme dialog sets it along with the
	 * colors.
	 */
	public String themeName;
	public int font;
	public int textDensity;
	public int daySeparator;
	public boolean roundCorners;
	public int eventColorStyle;
	public boolean showCalendarColor;
	public int agendaMaxDayShown;
	public boolean showDaysOnTheLeft;
	public int showDaysWithoutEvents;
	public int showMultidayEvents;
	public boolean showAllDayEvents;
	public boolean showPastTodayEvents;
	public boolean noEventsBlank;
	public String noEventsText;
	/**
	 * Empty means every calendar; the agenda screen then counts the provider's calendars instead.
	 */
	public List<Integer> displayedCalendars;

	/**
	 * Written by both save and savePremium.
	 */
	public boolean isPremiumUser;
	/**
	 * The purchase query clears this when premium is not owned.
	 */
	public boolean showWeather;
	public int weatherUnits;
	/**
	 * 0 means no location; the agenda screen sets 1 once it has read a position.
	 */
	public int locationType;
	/**
	 * Stored as the double's raw long bits, because SharedPreferences has no double type.
	 */
	public double locationLatitude;
	public double locationLongitude;

	/**
	 * Each key falls back to the default given here when absent; keys must match save() exactly.
	 */
	protected AgendaPreferences(Context context) {
		CalendarUtils.logMessage( TAG, "[Constructor]" );
		this.context = context;
		// Defaults come from resources, so absent keys take the theme_alpha_light colors and
		// strings.
		Resources res = context.getResources();
		SharedPreferences sharedPreferences = this.context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
		this.showAgendaHeader = sharedPreferences.getBoolean( "SHOW_AGENDA_HEADER", true );
		this.showNewEventButton = sharedPreferences.getBoolean( "SHOW_NEW_EVENT_BUTTON", false );
		this.showSettingsButton = sharedPreferences.getBoolean( "SHOW_SETTINGS_BUTTON", true );
		this.showAgendaHeaderSeparator = sharedPreferences.getBoolean( "SHOW_AGENDA_HEADER_SEPARATOR", true );
		this.showSettingsButtonInAppLauncher = sharedPreferences.getBoolean( "SHOW_SETTINGS_BUTTON_IN_APP_LAUNCHER", false );
		// getColor with a null theme reads the plain resource color.
		this.weekdayColor = sharedPreferences.getInt( "WEEKDAY_COLOR",
				res.getColor( ColorRes.theme_alpha_light_text_color, null ) );
		this.dayBackgroundColor = sharedPreferences.getInt( "DAY_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_background_color, null ) );
		this.headerTextColorEnabled = sharedPreferences.getBoolean( "HEADER_TEXT_COLOR_ENABLED", true );
		this.headerColor = sharedPreferences.getInt( "HEADER_COLOR",
				res.getColor( ColorRes.theme_alpha_light_header_text_color, null ) );
		this.headerBackgroundColorEnabled = sharedPreferences.getBoolean( "HEADER_BACKGROUND_COLOR_ENABLED", true );
		this.headerBackgroundColor = sharedPreferences.getInt( "HEADER_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_header_background_color, null ) );
		this.weekendTextColorEnabled = sharedPreferences.getBoolean( "WEEKEND_TEXT_COLOR_ENABLED", true );
		this.weekendColor = sharedPreferences.getInt( "WEEKEND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_weekend_text_color, null ) );
		this.weekendBackgroundColorEnabled = sharedPreferences.getBoolean( "WEEKEND_BACKGROUND_COLOR_ENABLED", false );
		this.weekendBackgroundColor = sharedPreferences.getInt( "WEEKEND_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_weekend_background_color, null ) );
		this.currentDayTextColorEnabled = sharedPreferences.getBoolean( "CURRENT_DAY_TEXT_COLOR_ENABLED", false );
		this.currentDayTextColor = sharedPreferences.getInt( "CURRENT_DAY_TEXT_COLOR",
				res.getColor( ColorRes.theme_alpha_light_current_day_text_color, null ) );
		this.currentDayBackgroundColorEnabled = sharedPreferences.getBoolean( "CURRENT_DAY_BACKGROUND_COLOR_ENABLED", true );
		this.currentDayBackgroundColor = sharedPreferences.getInt( "CURRENT_DAY_BACKGROUND_COLOR",
				res.getColor( ColorRes.theme_alpha_light_current_day_background_color, null ) );
		this.inProgressTextColorEnabled = sharedPreferences.getBoolean( "IN_PROGRESS_TEXT_COLOR_ENABLED", true );
		this.inProgressEventsColor = sharedPreferences.getInt( "IN_PROGRESS_EVENTS_COLOR",
				res.getColor( ColorRes.theme_alpha_light_in_progress_text_color, null ) );
		this.allDayEventsTextColorEnabled = sharedPreferences.getBoolean( "ALL_DAY_EVENTS_TEXT_COLOR_ENABLED", false );
		this.allDayEventsTextColor = sharedPreferences.getInt( "ALL_DAY_EVENTS_TEXT_COLOR",
				res.getColor( ColorRes.theme_alpha_light_all_day_events_text_color, null ) );
		this.themeName = sharedPreferences.getString( "THEME_NAME", res.getString( StringIds.theme_alpha_light ) );
		this.font = sharedPreferences.getInt( "FONT", 0 );
		this.textDensity = sharedPreferences.getInt( "TEXT_DENSITY", 1 );
		this.daySeparator = sharedPreferences.getInt( "DAY_SEPARATOR", 1 );
		// As in CalendarPreferences, rounding is forced on when CalendarUtils.isAtLeastS() is true.
		this.roundCorners = CalendarUtils.isAtLeastS() || sharedPreferences.getBoolean( "ROUND_CORNERS", false );
		this.eventColorStyle = sharedPreferences.getInt( "EVENT_COLOR_STYLE", 1 );
		this.showCalendarColor = sharedPreferences.getBoolean( "SHOW_CALENDAR_COLOR", false );
		this.agendaMaxDayShown = sharedPreferences.getInt( "AGENDA_MAX_DAY_SHOWN", 14 );
		this.showDaysOnTheLeft = sharedPreferences.getBoolean( "SHOW_DAYS_ON_THE_LEFT", false );
		this.showDaysWithoutEvents = sharedPreferences.getInt( "SHOW_DAYS_WITHOUT_EVENTS", 0 );
		this.showMultidayEvents = sharedPreferences.getInt( "SHOW_MULTIDAY_EVENTS", 1 );
		this.showAllDayEvents = sharedPreferences.getBoolean( "SHOW_ALL_DAY_EVENTS", true );
		this.showPastTodayEvents = sharedPreferences.getBoolean( "SHOW_PAST_TODAY_EVENTS", false );
		this.noEventsBlank = sharedPreferences.getBoolean( "NO_EVENTS_BLANK", false );
		this.noEventsText = sharedPreferences.getString( "NO_EVENTS_TEXT", res.getString( StringIds.no_events ) );
		// Stored as comma-separated calendar ids; empty means all calendars.
		this.displayedCalendars = new ArrayList<>();
		// For example, "3,7" becomes [3, 7]; an empty string splits into no pieces, leaving the
		// list empty, and a piece that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		for (String id : TextUtils.split( sharedPreferences.getString( "DISPLAYED_CALENDARS", "" ), "," )) {
			this.displayedCalendars.add( Integer.valueOf( id ) );
		}
		this.isPremiumUser = sharedPreferences.getBoolean( "IS_PREMIUM_USER", false );
		this.showWeather = sharedPreferences.getBoolean( "SHOW_WEATHER", false );
		this.weatherUnits = sharedPreferences.getInt( "WEATHER_UNITS", 0 );
		this.locationType = sharedPreferences.getInt( "LOCATION_TYPE", 0 );
		// longBitsToDouble exactly undoes doubleToLongBits in save; an absent key reads as 0L,
		// which is 0.0.
		this.locationLatitude = Double.longBitsToDouble( sharedPreferences.getLong( "LOCATION_LATITUDE", 0 ) );
		this.locationLongitude = Double.longBitsToDouble( sharedPreferences.getLong( "LOCATION_LONGITUDE", 0 ) );
	}

	/**
	 * The instance is static: later calls ignore their argument and get the same instance.
	 */
	public static AgendaPreferences getInstance(Context context) {
		// The first call reads the file; until discardChanges, every later call returns the same
		// object with whatever fields callers have changed.
		if (instance == null) {
			instance = new AgendaPreferences( context );
		}
		return instance;
	}

	/**
	 * Drops the instance with any unsaved changes, so the next getInstance reads the file again.
	 */
	public static void discardChanges() {
		// Callers that still hold the old instance keep it; only getInstance moves to a fresh one.
		instance = null;
	}

	/**
	 * Writes the purchase state alone, so a settings screen's unsaved changes stay out of the file.
	 */
	public void savePremium() {
		// The two keys go to the same file as save, so a later save writes them again from these
		// fields.
		SharedPreferences.Editor editor = this.context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE ).edit();
		editor.putBoolean( "IS_PREMIUM_USER", this.isPremiumUser );
		editor.putBoolean( "SHOW_WEATHER", this.showWeather );
		// apply updates the shared in-memory map at once and writes the file in the background, so
		// a getInstance after discardChanges already sees these values.
		editor.apply();
	}

	/**
	 * Writes every field, including unchanged ones.
	 */
	public void save() {
		// Same key spellings as the constructor; a key spelled differently in either place would
		// make its value fall back to the default on the next read.
		SharedPreferences.Editor editor = this.context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE ).edit();
		editor.putBoolean( "SHOW_AGENDA_HEADER", this.showAgendaHeader );
		editor.putBoolean( "SHOW_NEW_EVENT_BUTTON", this.showNewEventButton );
		editor.putBoolean( "SHOW_SETTINGS_BUTTON", this.showSettingsButton );
		editor.putBoolean( "SHOW_AGENDA_HEADER_SEPARATOR", this.showAgendaHeaderSeparator );
		editor.putBoolean( "SHOW_SETTINGS_BUTTON_IN_APP_LAUNCHER", this.showSettingsButtonInAppLauncher );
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
		editor.putBoolean( "IN_PROGRESS_TEXT_COLOR_ENABLED", this.inProgressTextColorEnabled );
		editor.putInt( "IN_PROGRESS_EVENTS_COLOR", this.inProgressEventsColor );
		editor.putBoolean( "ALL_DAY_EVENTS_TEXT_COLOR_ENABLED", this.allDayEventsTextColorEnabled );
		editor.putInt( "ALL_DAY_EVENTS_TEXT_COLOR", this.allDayEventsTextColor );
		editor.putString( "THEME_NAME", this.themeName );
		editor.putInt( "FONT", this.font );
		editor.putInt( "TEXT_DENSITY", this.textDensity );
		editor.putInt( "DAY_SEPARATOR", this.daySeparator );
		// Stores the effective value, so where isAtLeastS forced it on, true is written.
		editor.putBoolean( "ROUND_CORNERS", this.roundCorners );
		editor.putInt( "EVENT_COLOR_STYLE", this.eventColorStyle );
		editor.putBoolean( "SHOW_CALENDAR_COLOR", this.showCalendarColor );
		editor.putInt( "AGENDA_MAX_DAY_SHOWN", this.agendaMaxDayShown );
		editor.putBoolean( "SHOW_DAYS_ON_THE_LEFT", this.showDaysOnTheLeft );
		editor.putInt( "SHOW_DAYS_WITHOUT_EVENTS", this.showDaysWithoutEvents );
		editor.putInt( "SHOW_MULTIDAY_EVENTS", this.showMultidayEvents );
		editor.putBoolean( "SHOW_ALL_DAY_EVENTS", this.showAllDayEvents );
		editor.putBoolean( "SHOW_PAST_TODAY_EVENTS", this.showPastTodayEvents );
		editor.putBoolean( "NO_EVENTS_BLANK", this.noEventsBlank );
		editor.putString( "NO_EVENTS_TEXT", this.noEventsText );
		// Joined with commas, so [3, 7] gives "3,7"; an empty list writes an empty string, which
		// reads back as all calendars.
		editor.putString( "DISPLAYED_CALENDARS", TextUtils.join( ",", this.displayedCalendars ) );
		editor.putBoolean( "IS_PREMIUM_USER", this.isPremiumUser );
		editor.putBoolean( "SHOW_WEATHER", this.showWeather );
		editor.putInt( "WEATHER_UNITS", this.weatherUnits );
		editor.putInt( "LOCATION_TYPE", this.locationType );
		// Raw bits keep the double exact, with no rounding through a float or a string.
		editor.putLong( "LOCATION_LATITUDE", Double.doubleToLongBits( this.locationLatitude ) );
		editor.putLong( "LOCATION_LONGITUDE", Double.doubleToLongBits( this.locationLongitude ) );
		// Behaves like the apply in savePremium: in memory now, on disk later.
		editor.apply();
	}
}
