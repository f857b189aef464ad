/*
 * Covers how the agenda configuration screen reacts to the billing check and to a purchase, using
 * the BillingClient test switches for ownership and for the setup response code. Each test builds
 * the activity and idles the main looper so the billing callbacks have run. It then inspects the
 * weather controls, the upgrade row, the locked theme previews, the latest toast and the stored
 * IS_PREMIUM_USER flag. tearDown turns ownership off, sets the setup result back to i_2.OK and
 * clears the preferences singleton, so later tests start unaffected.
 */
package com.mivilix.eventflowwidget.agenda.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.i_2;
import com.mivilix.eventflowwidget.HomeScreen;

import app.agenda.StringIds;
import app.agenda.ViewRes;
import config.AgendaPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The purchase check and the purchase through the agenda settings screen. */
@RunWith(RobolectricTestRunner.class)
public class BillingFlowTest {
    private Application app;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
        app = HomeScreen.startDevice();
    }

    @After
    public void tearDown() {
        BillingClient.setOwnedForTest(false);
        BillingClient.setSetupResponseCodeForTest(i_2.OK);
        ReflectionHelpers.setStaticField(AgendaPreferences.class, "instance", null);
    }

    @Test
    public void unpaidThenPurchaseUnlocksOptions() {
        // Bought once with the weather on, no longer owned: the unpaid answer turns the weather off.
        prefs().edit().putBoolean("IS_PREMIUM_USER", true).putBoolean("SHOW_WEATHER", true).commit();
        // commit() writes synchronously, so the activity built here reads both stored values.
        AgendaConfigurationActivity activity = Robolectric.buildActivity(AgendaConfigurationActivity.class).setup().get();
        idle();
        assertPremiumOptions(activity, false);
        assertFalse(((CheckBox) activity.findViewById(ViewRes.cfg_show_weather_chk)).isChecked());
        // The unpaid answer writes false to storage, not just to the checkbox. The default of true
        // passed here would come back if the key were missing.
        assertFalse(prefs().getBoolean("SHOW_WEATHER", true));
        assertFalse(AgendaPreferences.getInstance(app).showWeather);
        // While the app is not owned, five theme previews show the upgrade text.
        assertEquals(5, lockedThemes(activity));

        activity.findViewById(ViewRes.cfg_upgrade_summary).performClick();
        idle();
        // A purchase attempt while the switch reports not owned ends in the error toast and leaves
        // the stored flag false.
        assertEquals(app.getString(StringIds.error_during_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(savedPremium());

        // Once ownership is on, the same click stores the flag, shows the thanks toast and enables
        // the options without rebuilding the activity.
        BillingClient.setOwnedForTest(true);
        activity.findViewById(ViewRes.cfg_upgrade_summary).performClick();
        idle();
        assertEquals(app.getString(StringIds.purchase_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(savedPremium());
        assertPremiumOptions(activity, true);
        assertEquals(0, lockedThemes(activity));
    }

    @Test
    public void setupErrorShowsMessageAndKeepsOptionsOff() {
        BillingClient.setOwnedForTest(true);
        // Ownership is on but setup fails, so the check never reports owned and the options stay
        // off.
        BillingClient.setSetupResponseCodeForTest(i_2.ERROR);
        AgendaConfigurationActivity activity = Robolectric.buildActivity(AgendaConfigurationActivity.class).setup().get();
        idle();
        assertEquals(app.getString(StringIds.error_setting_up_billing), ShadowToast.getTextOfLatestToast());
        assertPremiumOptions(activity, false);
        assertFalse(savedPremium());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        // This is the file that holds IS_PREMIUM_USER and SHOW_WEATHER, read here to see what was
        // persisted.
        return app.getSharedPreferences("com.mivilix.eventflowwidget.agenda.config.AGENDA_PREFS", Context.MODE_PRIVATE);
    }

    private boolean savedPremium() {
        return prefs().getBoolean("IS_PREMIUM_USER", false);
    }

    private static void assertPremiumOptions(AgendaConfigurationActivity activity, boolean premium) {
        for (int id : new int[]{ViewRes.cfg_show_weather_chk, ViewRes.cfg_show_weather_text,
                ViewRes.cfg_weather_location_summary}) {
            assertEquals(premium, activity.findViewById(id).isEnabled());
        }
        // The upgrade row is visible exactly when the options are disabled.
        assertEquals(premium ? View.GONE : View.VISIBLE, activity.findViewById(ViewRes.cfg_upgrade).getVisibility());
    }

    /** Opens the theme dialog and counts the previews that show the upgrade text. */
    private int lockedThemes(AgendaConfigurationActivity activity) {
        activity.findViewById(ViewRes.cfg_theme_summary).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("theme");
        GridView grid = dialog.requireDialog().findViewById(ViewRes.theme_list);
        List<String> texts = new ArrayList<>();
        HomeScreen.collect(grid, texts);
        // The dialog is dismissed and the looper idled, so the next call can open a fresh dialog
        // under the same tag.
        dialog.dismiss();
        idle();
        // Each locked preview adds one occurrence of the upgrade text.
        return Collections.frequency(texts, app.getString(StringIds.upgrade_to_unlock));
    }
}
