/*
 * Turns a dialog button click into a call to CalendarHeaderConfigDialogFragment.handleConfirm. It
 * passes the fragment and view captured at construction, together with the clicked dialog and
 * button index.
 */
package app.clicklisteners;

import android.content.DialogInterface;
import android.view.View;

import com.mivilix.eventflowwidget.calendar.config.CalendarHeaderConfigDialogFragment;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	public final CalendarHeaderConfigDialogFragment config;

	public final View view;

	public ConfirmDialogListener(CalendarHeaderConfigDialogFragment config,
			View view) {
		this.config = config;
		this.view = view;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		CalendarHeaderConfigDialogFragment.handleConfirm(this.config,
				this.view,
				dialog,
				which);
	}
}
