/*
 * Robolectric tests of the calendar widget's configure activity, run against a widget created
 * fresh in setUp. The helper opens the activity for that widget, switches the header off in the
 * "header" dialog and picks the theme grid item at position 1, but does not confirm. One test then
 * presses OK and checks the saved preferences, the activity result and the redrawn widget. The
 * other backs out and checks that nothing was stored and that a later update still draws the
 * header. The helper stores the activity controller in a field, so it must run before the second
 * test's controller.destroy().
 */
package com.mivilix.eventflowwidget.calendar.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilix.eventflowwidget.HomeScreen;
import com.mivilix.eventflowwidget.calendar.CalendarWidgetProvider;

import app.agenda.ColorRes;
import app.agenda.LayoutRes;
import app.agenda.StringIds;
import app.agenda.ViewRes;
import app.clicklisteners.CalendarPreferences;
import config.AgendaPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalendarConfigurationActivityTest {

    private Application app;
    private ShadowAppWidgetManager widgets;
    private int id;
    private ActivityController<CalendarConfigurationActivity> controller;

    @Before
    public void setUp() {
        app = HomeScreen.startDevice();
        // Null the static instance fields so the first getInstance in a test builds a new object
        // rather than reusing one left over from an earlier test.
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(CalendarPreferences.class, "instance", null);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // With recreation on, getViewFor shows the views rebuilt whole from the latest update, not
        // earlier views with changes merged in.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // This id goes into the configure intent, and the OK result must hand the same id back.
        id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);
    }

    @Test
    public void headerAndThemeAreSavedAndTheWidgetRedrawsWithThem() {
        FragmentActivity activity = hideHeaderAndPickAlphaDark();
        activity.findViewById(ViewRes.cfg_ok_button).performClick();
        // Idling runs the posted work, such as the widget update, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // Dropping the instance again makes getInstance build a new object, so the asserts check
        // what was stored, not the object the activity changed.
        ReflectionHelpers.setStaticField(CalendarPreferences.class, "instance", null);
        CalendarPreferences saved = CalendarPreferences.getInstance(app);
        int background = app.getResources().getColor(ColorRes.theme_alpha_dark_background_color, null);
        assertFalse(saved.showCalendarHeader);
        assertEquals(app.getString(StringIds.theme_alpha_dark), saved.themeName);
        assertEquals(background, saved.dayBackgroundColor);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        View widget = widgets.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(ViewRes.calendar_header).getVisibility());
        View monday = ((ViewGroup) widget.findViewById(ViewRes.calendar_header_days)).getChildAt(1);
        // ORing in 0xFF000000 forces full alpha, so a background of 0x80202020 is expected as
        // filter colour 0xFF202020 on the header's second day cell.
        assertEquals(new PorterDuffColorFilter(background | 0xFF000000, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) monday.findViewById(ViewRes.day_background)).getColorFilter());
    }

    @Test
    public void leavingWithoutOkLeavesTheSettingsAndTheWidgetAsTheyWere() {
        // Read the theme before anything changes, so it can be compared after backing out.
        String theme = CalendarPreferences.getInstance(app).themeName;
        FragmentActivity activity = hideHeaderAndPickAlphaDark();
        // Back leaves without OK, and destroy runs the activity's teardown before the result is
        // read.
        activity.getOnBackPressedDispatcher().onBackPressed();
        controller.destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // An events update redraws the widget from whatever is stored, so a header that is still
        // visible shows the hidden-header choice was not saved.
        app.sendBroadcast(new Intent(app, CalendarWidgetProvider.class)
                .setAction("com.mivilix.eventflowwidget.calendar.ACTION_EVENTS_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(ViewRes.calendar_header).getVisibility());
        assertEquals(theme, CalendarPreferences.getInstance(app).themeName);
    }

    /**
     * Opens the configure activity for the test widget, switches the header off and taps theme
     * position 1, then returns without confirming so each test decides how to leave.
     */
    private FragmentActivity hideHeaderAndPickAlphaDark() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        controller = Robolectric.buildActivity(CalendarConfigurationActivity.class, intent).setup();
        FragmentActivity activity = controller.get();
        activity.findViewById(ViewRes.cfg_header_config_wrapper).performClick();
        // Idle so the fragment transaction that shows the dialog has run before the dialog is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog header = dialog(activity, "header");
        // This click toggles the show-header option, which the second test shows is on beforehand.
        header.findViewById(ViewRes.cfg_show_calendar_header_wrapper).performClick();
        header.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) activity.findViewById(ViewRes.cfg_theme_summary).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = dialog(activity, "theme").findViewById(ViewRes.theme_list);
        // Position 1 and id 1 with no child view; the first test expects this item to be the alpha
        // dark theme.
        grid.performItemClick(null, 1, 1);
        return activity;
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        // A tag with no fragment casts null and then throws a NullPointerException on getDialog.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
