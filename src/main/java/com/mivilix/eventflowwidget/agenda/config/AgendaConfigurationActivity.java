/*
 * Lets the user edit the agenda widget's settings and, on OK, stores them and notifies the widget.
 * Rows open dialogs whose callbacks write into the shared AgendaPreferences instance in memory.
 * Nothing reaches the file until saveAndFinish calls save(), and onDestroy drops the unsaved
 * instance. Alongside this, onCreate starts a billing connection. Its setup result leads to a
 * purchase query, whose answer replaces the premium flag, writes it alone through savePremium, and
 * hands the screen update to a runnable on the UI thread. The upgrade row starts a purchase whose
 * success goes the same way.
 */
package com.mivilix.eventflowwidget.agenda.config;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.r_2;
import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import app.agenda.CalendarUtils;
import app.agenda.LayoutRes;
import app.agenda.ResourceIds;
import app.agenda.StringIds;
import app.agenda.ViewRes;
import calendar.theme.SelectThemeDialog;
import config.AgendaPreferences;

/**
 * Settings screen of the agenda widget: its configure step and the target of its settings button.
 * Dialog results go into AgendaPreferences; OK saves them and tells the widget.
 */
public class AgendaConfigurationActivity extends FragmentActivity implements View.OnClickListener,
        HeaderConfigDialogFragment.HeaderConfigListener,
        SelectCalendarsDialogFragment.SelectCalendarsDialogListener,
        SelectThemeDialog.ThemeSelectListener
{
    private static final String TAG = "AgendaConfigurationActivity";
    /**
     * Request codes that onRequestPermissionsResult uses to tell the calendar answer from the
     * location answer.
     */
    private static final int REQUEST_CALENDAR = 1;
    private static final int REQUEST_LOCATION = 2;

    /**
     * The process-wide AgendaPreferences instance; dialog callbacks and billing results write
     * straight into its fields.
     */
    private AgendaPreferences settings;
    /**
     * The widget being configured; it is INVALID_APPWIDGET_ID when the intent carries none, and is
     * returned as such on OK.
     */
    private int appWidgetId;
    /**
     * Set when the weather checkbox or the location changes during this screen's life; it only
     * ever turns true, and saveAndFinish sends it with the broadcast.
     */
    private boolean weatherChanged;
    /**
     * Kept so the billing callbacks and runnables reach this activity through a single listener
     * object.
     */
    private BillingClient billingClient;
    private BillingSetupListener billingSetupListener;

    /**
     * Ordering matters here: the result is set before anything else so the configure step is
     * cancelled however the screen is left, and the settings are loaded before any summary reads
     * them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Leaving without OK cancels the widget's configure step.
        setResult(RESULT_CANCELED);
        setContentView(LayoutRes.agenda_configuration_activity);
        this.appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                                                   AppWidgetManager.INVALID_APPWIDGET_ID);
        // The same instance the dialogs later edit, so their changes show up in saveAndFinish.
        this.settings = AgendaPreferences.getInstance(this);

        // Each row's text view and its parent both get this listener, so a tap anywhere on the row
        // reaches onClick.
        int[] rows = {ViewRes.cfg_header_config_text, ViewRes.cfg_calendars_to_display_summary,
                ViewRes.cfg_theme_summary, ViewRes.cfg_show_weather_text,
                ViewRes.cfg_weather_location_summary, ViewRes.cfg_upgrade_summary};
        for (int id : rows)
        {
            // A missing id here would throw on setOnClickListener, so every id must exist in the
            // layout.
            View view = findViewById(id);
            view.setOnClickListener(this);
            ((View) view.getParent()).setOnClickListener(this);
        }
        findViewById(ViewRes.cfg_ok_button).setOnClickListener(this);

        ((CheckBox) findViewById(ViewRes.cfg_show_weather_chk)).setChecked(this.settings.showWeather);
        ((TextView) findViewById(ViewRes.cfg_theme_summary)).setText(this.settings.themeName);
        // Summaries are filled from the stored settings; the calendar count queries the provider
        // only if permission is already held.
        updateCalendarsSummary();
        updateLocationSummary();

        // Asked on every open while denied; the answer arrives in onRequestPermissionsResult,
        // which refreshes the calendar count.
        if (checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_CALENDAR);
        }

        // The premium rows keep their layout state here; setPremiumOptions runs only after billing
        // answers.
        this.billingClient = new BillingClient();
        this.billingSetupListener = new BillingSetupListener(this);
        // The result arrives in BillingSetupListener.onSetupFinished, which passes it to
        // onBillingSetupFinished.
        this.billingClient.startConnection(this.billingSetupListener);
    }

    /**
     * Rows are told apart by the id they contain, so a row and its text views act alike.
     */
    @Override
    public void onClick(final View view)
    {
        // Order matters: view.findViewById matches the view itself or any child, so a view holding
        // several of these ids always takes the first matching branch.
        if (view.findViewById(ViewRes.cfg_header_config_text) != null)
        {
            new HeaderConfigDialogFragment().show(getSupportFragmentManager(), "header");
        }
        else if (view.findViewById(ViewRes.cfg_calendars_to_display_summary) != null)
        {
            new SelectCalendarsDialogFragment().show(getSupportFragmentManager(), "calendars");
        }
        else if (view.findViewById(ViewRes.cfg_theme_summary) != null)
        {
            // The premium flag passed is the stored one, which the billing query may change later;
            // this screen passes 0 where the calendar screen passes 1.
            SelectThemeDialog.newInstance(0, this.settings.isPremiumUser)
                             .show(getSupportFragmentManager(), "theme");
        }
        else if (view.findViewById(ViewRes.cfg_show_weather_text) != null)
        {
            ((CheckBox) findViewById(ViewRes.cfg_show_weather_chk)).toggle();
        }
        else if (view.findViewById(ViewRes.cfg_weather_location_summary) != null)
        {
            // The location is read at once only with permission; otherwise readLocation waits for
            // the REQUEST_LOCATION answer.
            if (CalendarUtils.hasLocationPermission(this))
            {
                readLocation();
            }
            else
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                   REQUEST_LOCATION);
            }
        }
        else if (view.findViewById(ViewRes.cfg_upgrade_summary) != null)
        {
            // Each tap makes a new PurchaseListener; its result comes back through
            // onPurchaseFinished.
            this.billingClient.launchPurchase(new PurchaseListener(this));
        }
        else if (view.getId() == ViewRes.cfg_ok_button)
        {
            // Only the button itself carries this listener, so its own id is compared.
            saveAndFinish();
        }
    }

    /**
     * Edits not saved with OK end with the screen: the widget and the next screen read the file again.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // isFinishing is false when the screen is recreated for a configuration change, so a
        // rotation keeps the unsaved edits in the instance.
        if (isFinishing())
        {
            AgendaPreferences.discardChanges();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied; only the first
        // entry is checked because each request asks for a single permission.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CALENDAR)
        {
            if (granted)
            {
                updateCalendarsSummary();
            }
            else
            {
                // On denial the summary keeps its earlier text and the user is told why.
                Toast.makeText(this, StringIds.permission_request_calendar, Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == REQUEST_LOCATION)
        {
            if (granted)
            {
                // Reading the location only after the grant keeps getLastKnownLocation from
                // running without permission.
                readLocation();
            }
            else
            {
                Toast.makeText(this, StringIds.permission_request_location_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the checkbox, writes every setting, sets the launcher entry, broadcasts, and returns
     * RESULT_OK with the widget id; save runs before the broadcast goes out.
     */
    private void saveAndFinish()
    {
        boolean showWeather = ((CheckBox) findViewById(ViewRes.cfg_show_weather_chk)).isChecked();
        // |= keeps a true left by an earlier location read; for example, an unchanged checkbox
        // after a location read still sends true.
        this.weatherChanged |= showWeather != this.settings.showWeather;
        this.settings.showWeather = showWeather;
        this.settings.save();

        // The settings launcher entry follows the flag just saved; DONT_KILL_APP keeps this
        // process running while the component state changes.
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(this, "com.mivilix.eventflowwidget.agenda.config.AgendaSettingsLauncher"),
                this.settings.showSettingsButtonInAppLauncher
                        ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        // The extra tells the widget whether the weather switch or the location changed during
        // this screen.
        sendBroadcast(new Intent(this, AgendaWidgetProvider.class)
                              .setAction(AgendaWidgetProvider.ACTION_SETTINGS_CHANGED)
                              .putExtra("EXTRA_WEATHER_SETTINGS_CHANGED", this.weatherChanged));
        CalendarUtils.logMessage(TAG, "[saveAndFinish] widget " + this.appWidgetId);
        // Returns the id the intent carried, as the widget host expects from a configure activity.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId));
        finish();
    }

    /**
     * Takes the last known coarse location; the summary keeps its text when there is none.
     */
    private void readLocation()
    {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Network first, then passive; neither one asks for a new fix, so both can return null.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null)
        {
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        if (location != null)
        {
            // 1 marks a stored position; updateLocationSummary shows coordinates for any type
            // other than 0.
            this.settings.locationType = 1;
            this.settings.locationLatitude = location.getLatitude();
            this.settings.locationLongitude = location.getLongitude();
            this.weatherChanged = true;
        }
        updateLocationSummary();
    }

    /**
     * Type 0 shows the not-set text; otherwise it shows four decimals, so 48.85661, 2.35222 gives
     * 48.8566, 2.3522, with the default locale's decimal separator.
     */
    private void updateLocationSummary()
    {
        ((TextView) findViewById(ViewRes.cfg_weather_location_summary)).setText(
                this.settings.locationType == 0
                        ? getString(StringIds.location_not_set)
                        : String.format("%.4f, %.4f", this.settings.locationLatitude,
                                        this.settings.locationLongitude));
    }

    /**
     * An empty selection means all calendars, so it then stands for the provider's calendars.
     */
    private List<Integer> getShownCalendarIds()
    {
        // A copy, so neither the callers nor the dialog change the stored list.
        List<Integer> ids = new ArrayList<Integer>(this.settings.displayedCalendars);
        // Without permission an empty selection stays empty, and the summary counts zero.
        if (ids.isEmpty() && checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)
        {
            Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            // A null cursor skips the loop and leaves the list empty.
            while (cursor != null && cursor.moveToNext())
            {
                ids.add(cursor.getInt(0));
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ids;
    }

    private void updateCalendarsSummary()
    {
        // The count serves both as the plural selector and as the format argument; for example, 3
        // picks the matching plural form and fills in 3.
        int count = getShownCalendarIds().size();
        ((TextView) findViewById(ViewRes.cfg_calendars_to_display_summary)).setText(
                getResources().getQuantityString(ResourceIds.selected_calendars, count, count));
    }

    /**
     * The weather rows are enabled only for premium users; the two upgrade views are visible only
     * when the user is not premium.
     */
    private void setPremiumOptions(final boolean premium)
    {
        int[] ids = {ViewRes.cfg_show_weather_wrapper, ViewRes.cfg_show_weather_text,
                ViewRes.cfg_show_weather_chk, ViewRes.cfg_weather_location_wrapper,
                ViewRes.cfg_weather_location_text, ViewRes.cfg_weather_location_summary};
        for (int id : ids)
        {
            findViewById(id).setEnabled(premium);
        }
        findViewById(ViewRes.cfg_upgrade).setVisibility(premium ? View.GONE : View.VISIBLE);
        findViewById(ViewRes.cfg_upgrade_summary).setVisibility(premium ? View.GONE : View.VISIBLE);
    }

    /**
     * Only a successful setup goes on to query purchases; a failure is handed to the UI thread in
     * a PurchaseResultRunnable.
     */
    private void onBillingSetupFinished(final i_2 result)
    {
        if (result.responseCode == i_2.OK)
        {
            // The query's answer comes back through onInventoryQueriedFor on the same listener.
            this.billingClient.queryPurchases(new PurchaseUpdateListener(this.billingSetupListener));
        }
        else
        {
            runOnUiThread(new PurchaseResultRunnable(this.billingSetupListener, result));
        }
    }

    /**
     * A failed query leaves the premium state as it was; a successful one replaces the flag with
     * the query's answer, so a purchase no longer owned clears it.
     */
    private void onInventoryQueried(final i_2 result, final r_2 response)
    {
        if (result.responseCode != i_2.OK)
        {
            Toast.makeText(this, StringIds.error_querying_inventory, Toast.LENGTH_LONG).show();
            return;
        }
        this.settings.isPremiumUser = response.premiumOwned;
        if (!response.premiumOwned && this.settings.showWeather)
        {
            // Unpaid, the weather is off, and the widget drops its line at once.
            this.settings.showWeather = false;
            // This broadcast carries no EXTRA_WEATHER_SETTINGS_CHANGED, unlike the one sent on OK.
            sendBroadcast(new Intent(this, AgendaWidgetProvider.class).setAction(AgendaWidgetProvider.ACTION_SETTINGS_CHANGED));
        }
        // Only these two keys reach the file here, so every other edit on this screen still waits
        // for OK.
        this.settings.savePremium();
        // The UI update goes to the UI thread, and the runnable chosen depends on the answer just
        // stored.
        runOnUiThread(this.settings.isPremiumUser
                              ? new BillingSetupRunnable(this.billingSetupListener)
                              : new BillingRetryRunnable(this.billingSetupListener));
    }

    /**
     * A cancelled or failed purchase, and an OK result without ownership, all end in the error
     * toast.
     */
    private void onPurchaseFinished(final PurchaseListener listener, final i_2 result, final r_2 response)
    {
        if (result.responseCode == i_2.OK && response.premiumOwned)
        {
            this.settings.isPremiumUser = true;
            this.settings.savePremium();
            // The listener goes along so the runnable can call callShowThanks with it.
            runOnUiThread(new ConfigRefreshRunnable(listener));
        }
        else
        {
            Toast.makeText(this, StringIds.error_during_purchased, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A cancelled header dialog leaves the settings as they were.
     */
    @Override
    public void onCancelled()
    {
    }

    /**
     * The values stay in memory until OK; the launcher flag changes the component only in
     * saveAndFinish.
     */
    @Override
    public void onHeaderConfigConfirmed(final boolean showHeader, final boolean showSettingsButton,
                                        final boolean showNewEventButton,
                                        final boolean showAgendaHeaderSeparator,
                                        final boolean showSettingsButtonInAppLauncher)
    {
        this.settings.showAgendaHeader = showHeader;
        this.settings.showSettingsButton = showSettingsButton;
        this.settings.showNewEventButton = showNewEventButton;
        this.settings.showAgendaHeaderSeparator = showAgendaHeaderSeparator;
        this.settings.showSettingsButtonInAppLauncher = showSettingsButtonInAppLauncher;
    }

    @Override
    public void onCalendarsSelected(final DialogFragment dialog, final List selectedIds)
    {
        // Copied into a new list so that later changes to the dialog's list do not reach the
        // settings.
        this.settings.displayedCalendars = new ArrayList<Integer>(selectedIds);
        updateCalendarsSummary();
    }

    /**
     * Cancelling keeps the previous selection and summary.
     */
    @Override
    public void onSelectionCancelled(final DialogFragment dialog)
    {
    }

    /**
     * The dialog edits the returned list in place, so it gets a new one.
     */
    @Override
    public List getSelectedIds()
    {
        return getShownCalendarIds();
    }

    /**
     * The reverse of SelectThemeDialog.onSaveClick's agenda branch.
     */
    @Override
    public void onThemeSelected(final SelectThemeDialog.ThemeConfig theme)
    {
        // These fields reach the file only on OK, while the summary changes at once;
        // showDayDivider feeds roundCorners here, as it does on the calendar screen.
        this.settings.weekdayColor = theme.weekdayTextColor;
        this.settings.dayBackgroundColor = theme.dayBackgroundColor;
        this.settings.headerTextColorEnabled = theme.headerTextEnabled;
        this.settings.headerColor = theme.headerTextColor;
        this.settings.headerBackgroundColorEnabled = theme.headerBackgroundEnabled;
        this.settings.headerBackgroundColor = theme.headerBackgroundColor;
        this.settings.weekendTextColorEnabled = theme.weekendTextEnabled;
        this.settings.weekendColor = theme.weekendTextColor;
        this.settings.weekendBackgroundColorEnabled = theme.weekendBackgroundEnabled;
        this.settings.weekendBackgroundColor = theme.weekendBackgroundColor;
        this.settings.currentDayTextColorEnabled = theme.currentDayTextEnabled;
        this.settings.currentDayTextColor = theme.currentDayTextColor;
        this.settings.currentDayBackgroundColorEnabled = theme.currentDayBackgroundEnabled;
        this.settings.currentDayBackgroundColor = theme.currentDayBackgroundColor;
        this.settings.inProgressTextColorEnabled = theme.inProgressEventsEnabled;
        this.settings.inProgressEventsColor = theme.inProgressEventsColor;
        this.settings.allDayEventsTextColorEnabled = theme.allDayEventsEnabled;
        this.settings.allDayEventsTextColor = theme.allDayEventsColor;
        this.settings.font = theme.font;
        this.settings.daySeparator = theme.daySeparator;
        this.settings.themeName = theme.name;
        this.settings.roundCorners = theme.showDayDivider;
        ((TextView) findViewById(ViewRes.cfg_theme_summary)).setText(theme.name);
    }

    /**
     * Receives the billing connection's result; the billing runnables call its static methods.
     */
    public static final class BillingSetupListener implements BillingClient.SetupListener
    {
        /**
         * Every callback and static helper reaches the activity through this field.
         */
        public final AgendaConfigurationActivity activity;

        public BillingSetupListener(final AgendaConfigurationActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onSetupFinished(final i_2 result)
        {
            this.activity.onBillingSetupFinished(result);
        }

        /**
         * The helpers are static and take the listener, so a runnable only has to hold the
         * listener.
         */
        public static void enableOptionsStatic(final BillingSetupListener listener)
        {
            listener.activity.setPremiumOptions(true);
        }

        public static void disableOptionsStatic(final BillingSetupListener listener)
        {
            // Unchecking here means a later OK saves the weather switch as off.
            listener.activity.setPremiumOptions(false);
            ((CheckBox) listener.activity.findViewById(ViewRes.cfg_show_weather_chk)).setChecked(false);
        }

        /**
         * Logs the code, warns the user and locks the premium rows; the weather checkbox keeps its
         * state.
         */
        public static void showSetupErrorFor(final BillingSetupListener listener, final i_2 result)
        {
            CalendarUtils.logMessage(TAG, "[showSetupErrorFor] response " + result.responseCode);
            Toast.makeText(listener.activity, StringIds.error_setting_up_billing, Toast.LENGTH_LONG).show();
            listener.activity.setPremiumOptions(false);
        }

        public static void onInventoryQueriedFor(final BillingSetupListener listener, final i_2 result,
                                                 final r_2 response)
        {
            // Runs on whatever thread the billing client calls back on; onInventoryQueried moves
            // the UI work to the UI thread itself.
            listener.activity.onInventoryQueried(result, response);
        }
    }

    /**
     * Receives the purchase's result; ConfigRefreshRunnable calls callShowThanks.
     */
    public static final class PurchaseListener implements n_2
    {
        public final AgendaConfigurationActivity activity;

        public PurchaseListener(final AgendaConfigurationActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Forwards with itself so onPurchaseFinished can hand it to ConfigRefreshRunnable.
         */
        @Override
        public final void a(final i_2 result, final r_2 response)
        {
            this.activity.onPurchaseFinished(this, result, response);
        }

        public static void callShowThanks(final PurchaseListener listener)
        {
            Toast.makeText(listener.activity, StringIds.purchase_thanks, Toast.LENGTH_LONG).show();
            // Unlocks the weather rows and hides the upgrade views once the thanks toast is shown.
            listener.activity.setPremiumOptions(true);
        }
    }
}
