/*
 * Turns a dialog button click into a call to CalendarHeaderConfigDialogFragment.handleCancel. It
 * passes the captured fragment with the dialog and button index.
 */
package app.clicklisteners;

import android.content.DialogInterface;

import com.mivilix.eventflowwidget.calendar.config.CalendarHeaderConfigDialogFragment;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

	public final CalendarHeaderConfigDialogFragment config;

	public DismissDialogListener(CalendarHeaderConfigDialogFragment config) {
		this.config = config;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		CalendarHeaderConfigDialogFragment.handleCancel(this.config,
				dialog,
				which);
	}
}
