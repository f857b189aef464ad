/*
 * Lets the user edit the calendar widget's header and theme and, on OK, saves them and tells the
 * widget. Dialog callbacks write into the shared CalendarPreferences instance. One header option,
 * the settings entry in the launcher, lives in AgendaPreferences, so that instance changes too and
 * is saved only when the value differed. Unsaved edits in both instances are dropped when the
 * screen finishes.
 */
package com.mivilix.eventflowwidget.calendar.config;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.agenda.CalendarUtils;
import app.agenda.LayoutRes;
import app.agenda.ViewRes;
import app.clicklisteners.CalendarPreferences;
import calendar.theme.SelectThemeDialog;
import com.mivilix.eventflowwidget.calendar.CalendarWidgetProvider;
import config.AgendaPreferences;

/**
 * Settings screen of the calendar widget: header options, theme, and OK to apply them.
 */
public class CalendarConfigurationActivity extends FragmentActivity
        implements CalendarHeaderConfigDialogFragment.CalendarHeaderConfigurationDialogListener, SelectThemeDialog.ThemeSelectListener {

    private static final String TAG = "CalendarConfigurationActivity";

    private CalendarPreferences prefs;
    /**
     * Set once the launcher option differs from the held value and never reset, so OK then saves
     * AgendaPreferences and updates the launcher entry.
     */
    private boolean launcherOptionChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaving the configure step without OK cancels the widget placement.
        setResult(RESULT_CANCELED);
        setContentView(LayoutRes.calendar_configuration_activity);
        // The same instance the dialog callbacks edit and onOkClicked saves.
        this.prefs = CalendarPreferences.getInstance(this);

        // The theme dialog gets 1 where the agenda screen passes 0, along with the premium flag
        // from AgendaPreferences, where billing stores it.
        findViewById(ViewRes.cfg_header_config_wrapper).setOnClickListener(v ->
                new CalendarHeaderConfigDialogFragment().show(getSupportFragmentManager(), "header"));
        // The theme row has no id of its own: it is the summary's parent.
        ((View) findViewById(ViewRes.cfg_theme_summary).getParent()).setOnClickListener(v ->
                SelectThemeDialog.newInstance(1, AgendaPreferences.getInstance(this).isPremiumUser).show(getSupportFragmentManager(), "theme"));
        findViewById(ViewRes.cfg_ok_button).setOnClickListener(v -> onOkClicked());
        // Shows the theme name held in the instance, which after a screen rotation may be an
        // unsaved choice.
        refreshThemeSummary();

        // Asked on every open while the permission is denied.
        if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CALENDAR }, 0);
        }
    }

    /**
     * Edits not saved with OK end with the screen: the widgets and the next screen read the files again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both instances are dropped because the header dialog can change AgendaPreferences here
        // as well.
        if (isFinishing()) {
            CalendarPreferences.discardChanges();
            AgendaPreferences.discardChanges();
        }
    }

    private void refreshThemeSummary() {
        ((TextView) findViewById(ViewRes.cfg_theme_summary)).setText(this.prefs.themeName);
    }

    @Override
    public void onHeaderConfigChanged(DialogFragment dialog, boolean showCalendarHeader, boolean showSettingsButton,
                                      boolean showNewEventButton, boolean showHeaderSeparator, boolean showSettingsButtonInAppLauncher) {
        // Held in memory until OK writes them.
        this.prefs.showCalendarHeader = showCalendarHeader;
        this.prefs.showSettingsButton = showSettingsButton;
        this.prefs.showNewEventButton = showNewEventButton;
        this.prefs.showCalendarHeaderSeparator = showHeaderSeparator;
        AgendaPreferences appPrefs = AgendaPreferences.getInstance(this);
        // Only a real change sets the flag; for example, confirming with the launcher option as
        // held leaves AgendaPreferences unsaved.
        if (appPrefs.showSettingsButtonInAppLauncher != showSettingsButtonInAppLauncher) {
            appPrefs.showSettingsButtonInAppLauncher = showSettingsButtonInAppLauncher;
            this.launcherOptionChanged = true;
        }
    }

    @Override
    public void onHeaderConfigCancelled(DialogFragment dialog) {
        // Cancelling changes nothing and is only logged.
        CalendarUtils.logMessage(TAG, "[onHeaderConfigCancelled]");
    }

    @Override
    public void onThemeSelected(SelectThemeDialog.ThemeConfig theme) {
        // Same mapping as the agenda screen for the shared colors; this one also sets
        // currentDayIndicator and leaves out the in-progress, all-day and day-separator values.
        this.prefs.weekdayColor = theme.weekdayTextColor;
        this.prefs.dayBackgroundColor = theme.dayBackgroundColor;
        this.prefs.headerTextColorEnabled = theme.headerTextEnabled;
        this.prefs.headerColor = theme.headerTextColor;
        this.prefs.headerBackgroundColorEnabled = theme.headerBackgroundEnabled;
        this.prefs.headerBackgroundColor = theme.headerBackgroundColor;
        this.prefs.weekendTextColorEnabled = theme.weekendTextEnabled;
        this.prefs.weekendColor = theme.weekendTextColor;
        this.prefs.weekendBackgroundColorEnabled = theme.weekendBackgroundEnabled;
        this.prefs.weekendBackgroundColor = theme.weekendBackgroundColor;
        this.prefs.currentDayTextColorEnabled = theme.currentDayTextEnabled;
        this.prefs.currentDayTextColor = theme.currentDayTextColor;
        this.prefs.currentDayBackgroundColorEnabled = theme.currentDayBackgroundEnabled;
        this.prefs.currentDayBackgroundColor = theme.currentDayBackgroundColor;
        this.prefs.font = theme.font;
        this.prefs.currentDayIndicator = theme.currentDayIndicator;
        this.prefs.themeName = theme.name;
        this.prefs.roundCorners = theme.showDayDivider;
        refreshThemeSummary();
    }

    private void onOkClicked() {
        CalendarUtils.logMessage(TAG, "[onOkClicked]");
        // CalendarPreferences is written every time; AgendaPreferences only when the launcher
        // option changed, and its save then writes every agenda field held in memory.
        this.prefs.save();
        if (this.launcherOptionChanged) {
            AgendaPreferences appPrefs = AgendaPreferences.getInstance(this);
            appPrefs.save();
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, "com.mivilix.eventflowwidget.agenda.config.AgendaSettingsLauncher"),
                    appPrefs.showSettingsButtonInAppLauncher ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        sendBroadcast(new Intent(this, CalendarWidgetProvider.class).setAction("com.mivilix.eventflowwidget.calendar.ACTION_SETTINGS_CHANGED"));
        // The id is read from the intent at this point; without one, INVALID_APPWIDGET_ID is
        // returned.
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));
        finish();
    }
}
