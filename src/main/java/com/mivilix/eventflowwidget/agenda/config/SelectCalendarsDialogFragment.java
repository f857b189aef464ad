/*
 * Shows a dialog that lists the device's calendars with checkboxes so the user can choose which
 * ones to display. The host context must implement the listener. onCreateDialog copies the
 * listener's current selection reference into a static list and starts a loader that queries the
 * Calendars provider. The adapter reads and toggles that shared list for each row. When the query
 * returns, ids of calendars that no longer exist are dropped before the cursor reaches the
 * adapter; OK hands the list back to the listener, and Cancel only notifies it.
 */
package com.mivilix.eventflowwidget.agenda.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.agenda.CalendarUtils;
import app.agenda.LayoutRes;
import app.agenda.StringIds;
import app.agenda.ViewRes;

import java.util.ArrayList;
import java.util.List;

public class SelectCalendarsDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks
{
	/**
	 * getSelectedIds supplies the starting selection; the OK button calls onCalendarsSelected and
	 * the Cancel button calls onSelectionCancelled.
	 */
	public interface SelectCalendarsDialogListener
	{
		void onCalendarsSelected(DialogFragment dialog, List selectedIds);
		void onSelectionCancelled(DialogFragment dialog);
		List getSelectedIds();
	}

	private final static String PROJECTION[] = {
			CalendarContract.Calendars._ID,
			CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
			CalendarContract.Calendars.ACCOUNT_NAME,
			CalendarContract.Calendars.CALENDAR_COLOR,
			CalendarContract.Calendars.VISIBLE
	};
	private final static String SELECTION = null;

	/**
	 * Holds the same list object that the listener returned, so toggles and pruning here change
	 * that list in place; the static methods of the nested adapter reach it through
	 * getSelectedCalendars.
	 */
	private static List selectedCalendarIds;
	static List getSelectedCalendars()
	{
		return selectedCalendarIds;
	}

	static class CalendarListAdapter extends CursorAdapter {
		public CalendarListAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		/**
		 * contains autoboxes the int, while remove is given Integer.valueOf so remove(Object) is
		 * chosen; a plain int would call remove(int index) and delete by position instead of by
		 * value.
		 */
		public static void toggleCalendar(int calendarId, View target)
		{
			CheckBox checkBox = (CheckBox) target.findViewById(ViewRes.calendar_checkbox);

			if ( getSelectedCalendars().contains(calendarId))
			{
				checkBox.setChecked(false);
				getSelectedCalendars().remove(Integer.valueOf(calendarId));
			}
			else
			{
				checkBox.setChecked(true);
				getSelectedCalendars().add(calendarId);
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			return inflater.inflate(LayoutRes.select_calendars_item, parent, false);
		}

		@Override
		public void bindView(View target, Context context, Cursor cursor) {
			CheckBox checkBox = (CheckBox) target.findViewById(ViewRes.calendar_checkbox);

			// Column indexes follow the PROJECTION order: 0 is the id, 1 the display name, 2 the
			// account name and 3 the color.
			int calendarId = cursor.getInt(0);
			checkBox.setChecked( getSelectedCalendars().contains(calendarId));

			TextView textCalendar = (TextView) target.findViewById(android.R.id.text1);
			textCalendar.setText(cursor.getString(1));
			TextView textOwner = (TextView) target.findViewById(android.R.id.text2);
			textOwner.setText(cursor.getString(2));

			// Setting the top byte forces full opacity; for example, a stored 0x00336699 becomes
			// 0xFF336699 before it is adjusted for the dark background.
			int color = cursor.getInt(3) | 0xFF000000;
			color = CalendarUtils.adjustForDarkBackground(color);
			ImageView colorBar = (ImageView) target.findViewById(ViewRes.calendar_color);
			colorBar.setColorFilter(color, PorterDuff.Mode.DST_OVER);

			// A new listener is attached on every bind because a recycled row view may now show a
			// different calendar id.
			target.setOnClickListener(new CalendarToggleClickListener(calendarId));
		}
	}

	private SelectCalendarsDialogListener listener;
	private CalendarListAdapter adapter;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		try
		{
			listener = (SelectCalendarsDialogListener) context;
		}
		catch (final ClassCastException e)
		{
			// Rethrows with a message that names the host context, so a host that does not
			// implement the interface fails as soon as it attaches.
			throw new ClassCastException(context + " must implement SelectCalendarsDialogListener");
		}
	}

	/**
	 * Called when the user closes the dialog without confirming
	 * his changes.
	 */
	private void cancelSelection(DialogInterface dialog, int which)
	{
		listener.onSelectionCancelled(this);
	}

	/**
	 * Called when the positive button on the dialog is pressed,
	 * this method hands the selected calendars to the listener.
	 */
	private void confirmSelection(DialogInterface dialog, int which)
	{
		listener.onCalendarsSelected(this, selectedCalendarIds);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Build the dialog which holds the configuration views
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = requireActivity().getLayoutInflater();
		// This must run before initLoader, because applyCursor and bindView read the static list,
		// and a null list would throw there.
		selectedCalendarIds = this.listener.getSelectedIds();

		adapter = new CalendarListAdapter(getActivity(), null, 0);
		// Perform the Cursor/adapter binding here, using a LoaderManager
		// so that things are all managed as needed.

		final View contentView = inflater.inflate(LayoutRes.select_calendars_list, null);
		ListView list = (ListView) contentView;
		list.setAdapter(adapter);
		builder.setView(contentView).setTitle(StringIds.cfg_calendars_to_display).setPositiveButton(android.R.string.ok,
			(dialog, which) -> confirmSelection(dialog, which)
		).setNegativeButton(android.R.string.cancel,
			(dialog, which) -> cancelSelection(dialog, which)
		);

		// Start the query loader
		LoaderManager.getInstance(this).initLoader(0, null, this);

		return builder.create();
	}

	// --------------------------
	// LOADERS METHODS
	// --------------------------
	@Override
	public Loader onCreateLoader(int loaderId, Bundle arguments) {

		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		// With a null selection every calendar is returned, sorted by account name so calendars
		// from the same account sit together.
		return new CursorLoader(requireActivity(), uri, PROJECTION, SELECTION, null, CalendarContract.Calendars.ACCOUNT_NAME);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		applyCursor(loader, (Cursor) data);
	}

	public void applyCursor(Loader loader, Cursor cursor)
	{
		List validIds = new ArrayList();
		// Keeps only the selected ids that still appear in the query result; for example, a
		// selection of {3, 7} against cursor ids {1, 3} becomes {3}.
		if (cursor.moveToFirst())
		{
			do
			{
				int id = cursor.getInt(0);
				if (selectedCalendarIds.contains(id))
					validIds.add(id);
			}
			while(cursor.moveToNext());
		}

		// Clearing and refilling keeps the same list object, so the listener's reference also sees
		// the pruned selection.
		selectedCalendarIds.clear();
		selectedCalendarIds.addAll(validIds);

		// swapCursor does not close the previous cursor, which is left to the loader that owns it.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Delete the reference the loader had to the old Cursor data.
		adapter.swapCursor(null);
	}
}
