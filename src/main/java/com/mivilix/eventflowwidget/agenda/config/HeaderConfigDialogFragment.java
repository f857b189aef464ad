package com.mivilix.eventflowwidget.agenda.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.agenda.LayoutRes;
import app.agenda.StringIds;
import app.agenda.ViewRes;
import prefs.AgendaHeaderRowClickListener;
import config.AgendaPreferences;
import config.ConfigDialogClickListener;
import config.ConfigViewDialogClickListener;
import prefs.HeaderSeparatorRowClickListener;
import prefs.LauncherSettingsRowClickListener;
import prefs.NewEventButtonRowClickListener;
import prefs.SettingsButtonRowClickListener;

/**
 * Dialog to configure the agenda header settings.
 * <p>
 * Allows the user to set whether the agenda header, its buttons and its separator are shown.
 */
public class HeaderConfigDialogFragment extends DialogFragment
{
    /**
     * Set in onAttach from the hosting context. The OK and Cancel handlers call it, so they depend
     * on the fragment being attached.
     */
    private HeaderConfigListener listener;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. Settings
     * are read in onCreateDialog, not passed in.
     */
    public HeaderConfigDialogFragment()
    {
    }

    /**
     * If the row is clicked, toggle the settings checkbox
     *
     * @param parent: Parent view
     * @param view: Clicked view
     */
    public static void onNewEventRowClick(final View parent, final View view)
    {
        ((CheckBox) parent.findViewById(ViewRes.cfg_show_new_event_button_chk))
                .toggle();
    }

    /**
     * If the row is clicked, toggle the settings checkbox
     *
     * @param parent: Parent view
     * @param view: Clicked view
     */
    public static void onAgendaHeaderRowClick(final View parent, final View view)
    {
        ((CheckBox) parent.findViewById(ViewRes.cfg_show_agenda_header_chk)).toggle();
        // The header checkbox decides which other rows are enabled, so their state is recomputed
        // after each toggle.
        updateDependentCheckboxes(parent);
    }

    /**
     * If the row is clicked, toggle the settings checkbox
     *
     * @param parent: Parent view
     * @param view: Clicked view
     */
    public static void onAppLauncherRowClick(final View parent, final View view)
    {
        ((CheckBox) parent.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_chk))
                .toggle();
    }

    /**
     * If the row is clicked, toggle the settings checkbox
     *
     * @param parent: Parent view
     * @param view: Clicked view
     */
    public static void onSeparatorRowClick(final View parent, final View view)
    {
        ((CheckBox) parent.findViewById(ViewRes.cfg_show_header_separator_chk)).toggle();
    }

    /**
     * If the row is clicked, toggle the settings checkbox
     *
     * @param parent: Parent view
     * @param view: Clicked view
     */
    public static void onSettingsButtonRowClick(final View parent, final View view)
    {
        ((CheckBox) parent.findViewById(ViewRes.cfg_show_settings_button_chk)).toggle();
        updateDependentCheckboxes(parent);
    }

    /**
     * Static entry point to the private cancelSettings. dialog and which are passed along
     * unchanged.
     */
    public static void onCancelClick(final HeaderConfigDialogFragment fragment,
                                     final DialogInterface dialog, final int which)
    {
        fragment.cancelSettings(dialog, which);
    }

    /**
     * Static entry point to the private saveSettings. root is the inflated dialog layout the
     * checkboxes are read from.
     */
    public static void onConfirmClick(final HeaderConfigDialogFragment fragment, final View root,
                                      final DialogInterface dialog, final int which)
    {
        fragment.saveSettings(root, dialog, which);
    }

    /**
     * Updates the enabled states of all the agenda header configuration checkboxes by disabling
     * all
     * views except the main when disabled.
     *
     * @param parent: Dialog layout
     */
    private static void updateDependentCheckboxes(final View parent)
    {
        // Only the header checkbox drives this. With it unchecked, the settings button, new event
        // button and separator rows are disabled. The app launcher row is never disabled here.
        CheckBox checkBox = parent.findViewById(ViewRes.cfg_show_agenda_header_chk);

        setRowEnabled(parent, ViewRes.cfg_show_settings_button_wrapper,
                      ViewRes.cfg_show_settings_button_text,
                      ViewRes.cfg_show_settings_button_chk, checkBox.isChecked()
        );
        setRowEnabled(parent, ViewRes.cfg_show_new_event_button_wrapper,
                      ViewRes.cfg_show_new_event_button_text,
                      ViewRes.cfg_show_new_event_button_chk, checkBox.isChecked()
        );
        setRowEnabled(parent, ViewRes.cfg_show_header_separator_wrapper,
                      ViewRes.cfg_show_header_separator_text,
                      ViewRes.cfg_show_header_separator_chk, checkBox.isChecked()
        );
    }

    /**
     * Sets the enabled state for all views in the specified row.
     *
     * @param parent:    Parent view
     * @param wrapperId: Wrapper ID
     * @param titleId:   Title Text View ID
     * @param checkBoxId Check box ID
     * @param enabled:   Enabled state
     */
    private static void setRowEnabled(final View parent, final int wrapperId, final int titleId,
                                      final int checkBoxId, final boolean enabled)
    {
        ((LinearLayout) parent.findViewById(wrapperId)).setEnabled(enabled);
        ((TextView) parent.findViewById(titleId)).setEnabled(enabled);
        ((CheckBox) parent.findViewById(checkBoxId)).setEnabled(enabled);

    }

    /**
     * Reads every checkbox, including disabled ones, which still report their checked state. Those
     * options therefore keep their values while the header is off.
     */
    private void saveSettings(final View root, final DialogInterface dialog, final int which)
    {
        boolean showAgendaHeader = ((CheckBox) root.findViewById(
                ViewRes.cfg_show_agenda_header_chk
        )).isChecked();
        boolean showSettingsButton = ((CheckBox) root
                .findViewById(ViewRes.cfg_show_settings_button_chk)).isChecked
                ();
        boolean showNewEventButton = ((CheckBox) root
                .findViewById(ViewRes.cfg_show_new_event_button_chk)).isChecked
                ();
        boolean showAgendaHeaderSeparator = ((CheckBox) root
                .findViewById(ViewRes.cfg_show_header_separator_chk)).isChecked();
        boolean showSettingsButtonInAppLauncher = ((CheckBox) root
                .findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_chk)).isChecked();

        this.listener.onHeaderConfigConfirmed(
                showAgendaHeader,
                showSettingsButton,
                showNewEventButton,
                showAgendaHeaderSeparator,
                showSettingsButtonInAppLauncher
        );
    }

    private void cancelSettings(final DialogInterface dialog, final int which)
    {
        this.listener.onCancelled();
    }

    @Override
    public void onAttach(final Context context)
    {
        super.onAttach(context);

        try
        {
            // The hosting context must implement HeaderConfigListener. Otherwise attaching fails
            // with a ClassCastException naming the context.
            this.listener = (HeaderConfigListener) context;
        } catch (ClassCastException e)
        {
            throw new ClassCastException(
                    context + " must implement CalendarHeaderConfigurationDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // requireActivity throws IllegalStateException when the fragment is not attached to an
        // activity.
        Activity activity = requireActivity();

        // Inflated without a parent because the dialog supplies its own container through setView.
        final View root = activity.getLayoutInflater().inflate(LayoutRes.agenda_header_config, null);
        // Preferences are read once when the dialog is created. Until OK is pressed, edits live
        // only in the checkboxes.
        AgendaPreferences settings = AgendaPreferences.getInstance(this.getActivity());

        ((CheckBox) root.findViewById(ViewRes.cfg_show_agenda_header_chk))
                .setChecked(settings.showAgendaHeader);
        ((CheckBox) root.findViewById(ViewRes.cfg_show_settings_button_chk)).setChecked(
                settings.showSettingsButton);
        ((CheckBox) root.findViewById(ViewRes.cfg_show_new_event_button_chk))
                .setChecked(settings.showNewEventButton);
        ((CheckBox) root.findViewById(ViewRes.cfg_show_header_separator_chk))
                .setChecked(settings.showAgendaHeaderSeparator);
        ((CheckBox) root.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_chk))
                .setChecked(settings.showSettingsButtonInAppLauncher);

        // Runs after the saved values are set, so the enabled states match them when the dialog
        // opens.
        updateDependentCheckboxes(root);

        ((LinearLayout) root.findViewById(ViewRes.cfg_show_agenda_header_wrapper))
                .setOnClickListener(
                        new AgendaHeaderRowClickListener(
                                root
                        ));
        ((LinearLayout) root.findViewById(ViewRes.cfg_show_settings_button_wrapper))
                .setOnClickListener(
                        new SettingsButtonRowClickListener(
                                root
                        ));
        ((LinearLayout) root.findViewById(ViewRes.cfg_show_new_event_button_wrapper))
                .setOnClickListener(
                        new NewEventButtonRowClickListener(
                                root
                        ));

        ((LinearLayout) root.findViewById(ViewRes.cfg_show_header_separator_wrapper))
                .setOnClickListener(
                        new HeaderSeparatorRowClickListener(
                                root
                        ));
        ((LinearLayout) root.findViewById(ViewRes.cfg_show_settings_button_in_app_launcher_wrapper))
                .setOnClickListener(
                        new LauncherSettingsRowClickListener(
                                root
                        ));

        // Add the buttons
        builder.setView(root).setTitle(StringIds.cfg_header_config)
               .setPositiveButton(android.R.string.ok,
                                  new ConfigViewDialogClickListener(
                                          this,
                                          root
                                  ))
               .setNegativeButton(android.R.string.cancel,
                                  new ConfigDialogClickListener(
                                          this
                                  ));

        return builder.create();
    }

    /**
     * Callback to notify when the user clicked on one of the confirmation buttons.
     */
    public interface HeaderConfigListener
    {
        /**
         * Negative button event.
         */
        void onCancelled();

        /**
         * Positive button event.
         *
         * @param showHeader:                The header display setting.
         * @param showSettingsButton:        Settings button display setting.
         * @param showNewEventButton:        New event button display setting.
         * @param showAgendaHeaderSeparator: Agenda header separator display setting.
         * @param showSettingsButtonInAppLauncher : Settings button display setting in the app launcher.
         */
        void onHeaderConfigConfirmed(
                final boolean showHeader, final boolean showSettingsButton,
                final boolean showNewEventButton,
                final boolean showAgendaHeaderSeparator,
                final boolean showSettingsButtonInAppLauncher);
    }
}
