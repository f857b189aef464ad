/*
 * Exercises the agenda configuration activity for widget id 7, with the two calendars Work and
 * Home present in every test. The header, calendar and theme dialogs change settings, but the
 * preferences receive those changes only when OK is pressed. OK also broadcasts
 * ACTION_SETTINGS_CHANGED to the provider and returns the widget id. Helpers open a dialog by
 * clicking its summary view and find its DialogFragment by tag, idling the main looper after each
 * click so fragment transactions and listeners have run. freshPreferences drops both preference
 * singletons and reloads them from storage, which is how a test sees what was really saved.
 */
package com.mivilix.eventflowwidget.agenda.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.mivilix.eventflowwidget.HomeScreen;
import com.mivilix.eventflowwidget.agenda.AgendaWidgetProvider;

import app.agenda.ColorRes;
import app.agenda.StringIds;
import app.agenda.ViewRes;
import app.clicklisteners.CalendarPreferences;
import config.AgendaPreferences;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AgendaConfigurationActivityTest {
    private static final int WIDGET_ID = 7;
    private Application app;
    private long home;
    private ActivityController<AgendaConfigurationActivity> controller;

    @Before
    public void setUp() {
        app = HomeScreen.startDevice();
        HomeScreen.addCalendar(app, "Work", 0xFF1E88E5);
        home = HomeScreen.addCalendar(app, "Home", 0xFFE53935);
        // This runs last so both singletons are rebuilt against this test's Application with
        // default values.
        freshPreferences();
    }

    @After
    public void tearDown() {
        // Turns off the owned state that savedThemeHoldsTheCurrentColoursAndLoadsBack switches on,
        // so it does not reach later tests.
        BillingClient.setOwnedForTest(false);
    }

    @Test
    public void dialogsAndOkSaveTheSettingsTellTheWidgetAndReturnTheWidgetId() throws Exception {
        AgendaConfigurationActivity activity = open();
        hideHeader(activity);
        // An empty selection shows all calendars, so all are ticked: unticking Work leaves Home.
        tickCalendar(activity, "Work", AlertDialog.BUTTON_POSITIVE);

        click(activity, ViewRes.cfg_theme_summary);
        // Per the assertions below, grid position 4 is the material light theme.
        pickTheme(activity, 4);
        activity.findViewById(ViewRes.cfg_ok_button).performClick();

        // Reloading from storage, rather than reading the live singleton, shows that OK wrote
        // these values.
        AgendaPreferences saved = freshPreferences();
        assertFalse(saved.showAgendaHeader);
        // Only Home's id is left in the stored selection.
        assertEquals(Collections.singletonList((int) home), saved.displayedCalendars);
        Resources res = app.getResources();
        assertEquals(res.getString(StringIds.theme_material_light), saved.themeName);
        assertEquals(res.getColor(ColorRes.theme_material_light_background_color, null), saved.dayBackgroundColor);
        // Exactly one settings broadcast was addressed to the provider.
        assertEquals(1, settingsBroadcasts());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedThemeHoldsTheCurrentColoursAndLoadsBack() throws Exception {
        // Ownership is switched on before the activity opens, so the activity starts in the owned
        // state.
        BillingClient.setOwnedForTest(true);
        AgendaConfigurationActivity activity = open();
        click(activity, ViewRes.cfg_theme_summary);
        // The steps pick theme 1 and save it, switch to theme 0, then load the saved theme. The
        // loaded colours must be the alpha dark ones, not theme 0's.
        pickTheme(activity, 1);
        click(activity, ViewRes.cfg_theme_summary);
        dialog(activity, "theme").findViewById(ViewRes.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, ViewRes.cfg_theme_summary);
        pickTheme(activity, 0);
        click(activity, ViewRes.cfg_theme_summary);
        dialog(activity, "theme").findViewById(ViewRes.load).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AgendaPreferences prefs = AgendaPreferences.getInstance(app);
        Resources res = app.getResources();
        assertEquals(res.getString(StringIds.theme_saved), prefs.themeName);
        assertEquals(res.getColor(ColorRes.theme_alpha_dark_text_color, null), prefs.weekdayColor);
        assertEquals(res.getColor(ColorRes.theme_alpha_dark_background_color, null), prefs.dayBackgroundColor);
        // The summary text follows the loaded theme's name.
        assertEquals(prefs.themeName, ((TextView) activity.findViewById(ViewRes.cfg_theme_summary)).getText().toString());
    }

    @Test
    public void cancelledDialogsAndLeavingWithoutOkChangeNothing() throws Exception {
        AgendaConfigurationActivity activity = open();
        hideHeader(activity);
        // The negative button discards the toggle, so the stored selection stays empty.
        tickCalendar(activity, "Home", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(AgendaPreferences.getInstance(app).displayedCalendars.isEmpty());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, settingsBroadcasts());
        // What the widget reads next is the stored header setting, not the dialog's.
        assertTrue(AgendaPreferences.getInstance(app).showAgendaHeader);
        assertTrue(freshPreferences().showAgendaHeader);
    }

    private AgendaPreferences freshPreferences() {
        // Clearing both static singletons makes the next getInstance read from storage.
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(CalendarPreferences.class, "instance", null);
        return AgendaPreferences.getInstance(app);
    }

    private AgendaConfigurationActivity open() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked at once.
        controller = Robolectric.buildActivity(AgendaConfigurationActivity.class, intent).setup();
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog(AgendaConfigurationActivity activity, String tag) {
        // This works only after a click has shown the dialog and the looper has been idled; before
        // that the fragment lookup finds nothing and the call throws.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTheme(AgendaConfigurationActivity activity, int position) {
        AdapterView<?> grid = dialog(activity, "theme").findViewById(ViewRes.theme_list);
        // The click is sent by position with a null view, so only the position and id reach the
        // listener.
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unticks "Show header" in the header dialog and presses its OK. */
    private static void hideHeader(AgendaConfigurationActivity activity) {
        click(activity, ViewRes.cfg_header_config_text);
        AlertDialog header = dialog(activity, "header");
        // Clicking the wrapper toggles the checkbox, which starts ticked under the default
        // preferences.
        header.findViewById(ViewRes.cfg_show_agenda_header_wrapper).performClick();
        press(header, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Toggles the named calendar in the calendars dialog, then presses the given button. The
     * calendar list fills from a loader on a background thread.
     */
    private static void tickCalendar(AgendaConfigurationActivity activity, String name, int button)
            throws InterruptedException {
        click(activity, ViewRes.cfg_calendars_to_display_summary);
        AlertDialog calendars = dialog(activity, "calendars");
        ListView list = calendars.findViewById(ViewRes.calendar_list);
        // Polls up to 200 times at 10 ms, about two seconds, until both calendars are listed. If
        // loading takes longer, the loop below sees fewer rows.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a new row for each position, and the click
            // goes to that row.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(android.R.id.text1)).getText().toString().equals(name)) {
                // Every row whose text matches is clicked once. Clicking toggles the calendar, so
                // a second call with the same name undoes the first.
                row.performClick();
            }
        }
        press(calendars, button);
    }

    private int settingsBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Counts only intents that carry the settings action and are addressed explicitly to
            // the provider class.
            if (AgendaWidgetProvider.ACTION_SETTINGS_CHANGED.equals(intent.getAction())
                    && AgendaWidgetProvider.class.getName().equals(intent.getComponent().getClassName())) {
                count++;
            }
        }
        return count;
    }
}
