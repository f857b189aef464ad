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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalendarConfigurationActivityTest {

    @Test
    public void headerAndThemeAreSavedAndTheWidgetRedrawsWithThem() {
        Application app = HomeScreen.startDevice();
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(CalendarPreferences.class, "instance", null);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int id = widgets.createWidget(CalendarWidgetProvider.class, LayoutRes.calendar_main_regular);

        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        FragmentActivity activity = Robolectric.buildActivity(CalendarConfigurationActivity.class, intent).setup().get();
        activity.findViewById(ViewRes.cfg_header_config_wrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog header = dialog(activity, "header");
        header.findViewById(ViewRes.cfg_show_calendar_header_wrapper).performClick();
        header.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) activity.findViewById(ViewRes.cfg_theme_summary).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> grid = dialog(activity, "theme").findViewById(ViewRes.theme_list);
        grid.performItemClick(null, 1, 1);
        activity.findViewById(ViewRes.cfg_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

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
        assertEquals(new PorterDuffColorFilter(background | 0xFF000000, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) monday.findViewById(ViewRes.day_background)).getColorFilter());
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
