package com.mivilix.eventflowwidget.calendar.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.agenda.LayoutRes;
import app.agenda.StringIds;
import app.agenda.ViewRes;

import app.clicklisteners.CalendarPreferences;
import app.clicklisteners.ConfirmDialogListener;
import app.clicklisteners.DismissDialogListener;
import app.clicklisteners.HeaderClickListener;
import app.clicklisteners.HeaderSeparatorClickListener;
import app.clicklisteners.NewEventButtonClickListener;
import app.clicklisteners.SettingsClickListener;

import config.AgendaPreferences;

/**
 * The dialog to configure the calendar header options.
 */
public class CalendarHeaderConfigDialogFragment extends DialogFragment {

    /**
     * Interface with the method to communicate back to the calling activity.
     */
    public interface CalendarHeaderConfigurationDialogListener {
        /**
         * Notifies the listener about the configuration changes.
         *
         * @param dialog dialog that triggered the notification
         * @param showCalendarHeader new value for the showCalendarHeader option
         * @param showSettingsButton new value for the showSettingsButton option
         * @param showNewEventButton new value for the showNewEventButton option
         * @param showHeaderSeparator new value for the showHeaderSeparator option
         * @param showSettingsButtonInAppLauncher new value for the showSettingsButtonInAppLauncher option
         */
        void onHeaderConfigChanged(DialogFragment dialog, boolean showCalendarHeader, boolean showSettingsButton,
                                   boolean showNewEventButton, boolean showHeaderSeparator, boolean showSettingsButtonInAppLauncher);

        /**
         * Notifies the listener that the configuration has been cancelled.
         *
         * @param dialog dialog that triggered the notification
         */
        void onHeaderConfigCancelled(DialogFragment dialog);
    }

    /**
     * Reference to the dialog's listener.
     */
    private CalendarHeaderConfigurationDialogListener listener;

    /**
     * Handles the click in the confirm button.
     */
    public static void handleConfirm(CalendarHeaderConfigDialogFragment fragment, View contentView, DialogInterface dialog, int which) {
        // Static so a separate click listener can forward the button click while notifyConfirmed
        // stays private. The button index is passed along but never read.
        fragment.notifyConfirmed(contentView, dialog, which);
    }

    /**
     * Handles the click in the cancel button.
     */
    public static void handleCancel(CalendarHeaderConfigDialogFragment fragment, DialogInterface dialog, int which) {
        // Same forwarding as handleConfirm. Any button routed here reports a cancel, whatever its
        // index.
        fragment.notifyCancelled(dialog, which);
    }

    /**
     * Handles the click on the settings button option.
     */
    public static void onSettingsButtonClicked(View contentView, View v) {
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_settings_button_chk)).toggle();
        // Enabled states come only from the header checkbox, so toggling this box changes no row's
        // enabled state.
        refreshEnabledStates(contentView);
    }

    /**
     * Handles the click on the new-event button option.
     */
    public static void onNewEventButtonClicked(View contentView, View v) {
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_new_event_button_chk)).toggle();
    }

    /**
     * Handles the click on the calendar header option.
     */
    public static void onCalendarHeaderClicked(View contentView, View v) {
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_calendar_header_chk)).toggle();
        // The three dependent rows follow this box: unchecking it disables them and checking it
        // enables them again. Without this call they would keep the state from the last refresh.
        refreshEnabledStates(contentView);
    }

    /**
     * Handles the click on the header separator option.
     */
    public static void onHeaderSeparatorClicked(View contentView, View v) {
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_header_separator_chk)).toggle();
    }

    /**
     * Notifies the listener that the configuration has been confirmed, with the new options.
     *
     * @param contentView configuration view
     * @param dialog dialog that triggered the notification
     * @param which dialog button that was clicked
     */
    private void notifyConfirmed(View contentView, DialogInterface dialog, int which) {
        // Values are read once when OK is pressed, not tracked per click. Disabled rows keep their
        // checked state and are still reported. For example, with the header unchecked and the
        // settings box still checked, the listener gets false for the header and true for the
        // settings button.
        boolean showCalendarHeader = ((CheckBox) contentView.findViewById(ViewRes.cfg_show_calendar_header_chk)).isChecked();
        boolean showSettingsButton = ((CheckBox) contentView.findViewById(ViewRes.cfg_show_settings_button_chk)).isChecked();
        boolean showNewEventButton = ((CheckBox) contentView.findViewById(ViewRes.cfg_show_new_event_button_chk)).isChecked();
        boolean showHeaderSeparator = ((CheckBox) contentView.findViewById(ViewRes.cfg_show_header_separator_chk)).isChecked();
        boolean showSettingsButtonInAppLauncher = ((CheckBox) contentView.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_chk)).isChecked();
        // Relies on listener having been set in onAttach. While it is null this throws
        // NullPointerException.
        this.listener.onHeaderConfigChanged(this, showCalendarHeader, showSettingsButton, showNewEventButton, showHeaderSeparator, showSettingsButtonInAppLauncher);
    }

    /**
     * Notifies the listener that the configuration has been cancelled.
     * @param dialog dialog that triggered the notification
     * @param which dialog button that was clicked
     */
    private void notifyCancelled(DialogInterface dialog, int which) {
        this.listener.onHeaderConfigCancelled(this);
    }

    /**
     * Refreshes the view item states.
     *
     * @param contentView configuration view
     */
    private static void refreshEnabledStates(View contentView) {
        // If the header is not visible, the configuration items (that depend on it) should be disabled
        CheckBox checkBox = contentView.findViewById(ViewRes.cfg_show_calendar_header_chk);

        // Only the three header items depend on the header box. The in-app launcher row is never
        // touched here. Each row's wrapper, label and checkbox are switched together, so no part
        // of a row looks active while the rest is disabled.
        setRowEnabled(contentView, ViewRes.cfg_show_settings_button_wrapper, ViewRes.cfg_show_settings_button_text, ViewRes.cfg_show_settings_button_chk, checkBox.isChecked());
        setRowEnabled(contentView, ViewRes.cfg_show_new_event_button_wrapper, ViewRes.cfg_show_new_event_button_text, ViewRes.cfg_show_new_event_button_chk, checkBox.isChecked());
        setRowEnabled(contentView, ViewRes.cfg_show_header_separator_wrapper, ViewRes.cfg_show_header_separator_text, ViewRes.cfg_show_header_separator_chk, checkBox.isChecked());
    }

    /**
     * Sets all the views of a row in the configuration screen to enabled or disabled.
     * @param contentView configuration view
     * @param wrapper ID of the wrapper view of the row
     * @param label ID of the label view of the row
     * @param checkBox ID of the checkbox view of the row
     * @param enabled whether to enable/disable the views
     */
    private static void setRowEnabled(View contentView, int wrapper, int label, int checkBox, boolean enabled) {
        ((LinearLayout) contentView.findViewById(wrapper)).setEnabled(enabled);
        ((TextView) contentView.findViewById(label)).setEnabled(enabled);
        ((CheckBox) contentView.findViewById(checkBox)).setEnabled(enabled);
    }

    /**
     * The host context must implement CalendarHeaderConfigurationDialogListener. Otherwise
     * attaching fails with a ClassCastException whose message names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the listener interface
        try {
            // Instantiate the listener so we can send events to the host
            this.listener = (CalendarHeaderConfigurationDialogListener) context;
        } catch (ClassCastException e) {
            // The host activity does not implement the listener interface
            throw new ClassCastException(context + " must implement CalendarHeaderConfigurationDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use the builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate the custom view with the elements of the configuration
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // With a null root, the layout_* attributes on the layout's root element are not applied.
        // The dialog takes the view through setView below.
        final View contentView = inflater.inflate(LayoutRes.calendar_header_config, null);

        // The checkboxes must be set before refreshEnabledStates runs, because it reads the header
        // checkbox to decide the other rows.
        CalendarPreferences prefs = CalendarPreferences.getInstance(getActivity());

        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_calendar_header_chk)).setChecked(prefs.showCalendarHeader);
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_settings_button_chk)).setChecked(prefs.showSettingsButton);
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_new_event_button_chk)).setChecked(prefs.showNewEventButton);
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_header_separator_chk)).setChecked(prefs.showCalendarHeaderSeparator);

        // The in-app launcher option is read from AgendaPreferences, not CalendarPreferences, yet
        // it is reported through the same listener call as the other four.
        AgendaPreferences appPrefs = AgendaPreferences.getInstance(getActivity());
        ((CheckBox) contentView.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_chk)).setChecked(appPrefs.showSettingsButtonInAppLauncher);

        // Set the initial enabled states
        refreshEnabledStates(contentView);

        // Add the click listeners to the configuration item views
        ((LinearLayout) contentView.findViewById(ViewRes.cfg_show_calendar_header_wrapper)).setOnClickListener(new HeaderClickListener(contentView));
        ((LinearLayout) contentView.findViewById(ViewRes.cfg_show_settings_button_wrapper)).setOnClickListener(new SettingsClickListener(contentView));
        ((LinearLayout) contentView.findViewById(ViewRes.cfg_show_new_event_button_wrapper)).setOnClickListener(new NewEventButtonClickListener(contentView));
        ((LinearLayout) contentView.findViewById(ViewRes.cfg_show_header_separator_wrapper)).setOnClickListener(new HeaderSeparatorClickListener(contentView));
        ((LinearLayout) contentView.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_wrapper)).setOnClickListener(
                (View v) -> {
                    ((CheckBox) contentView.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_chk)).toggle();
                });

        // Both button listeners get this fragment. The confirm listener also gets the same
        // contentView whose checkboxes notifyConfirmed reads.
        builder.setView(contentView)
                .setTitle(StringIds.cfg_header_config)
                .setPositiveButton(android.R.string.ok, new ConfirmDialogListener(this, contentView))
                .setNegativeButton(android.R.string.cancel, new DismissDialogListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
