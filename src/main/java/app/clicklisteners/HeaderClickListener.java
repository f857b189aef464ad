/*
 * Forwards a click to CalendarHeaderConfigDialogFragment.onCalendarHeaderClicked with both the
 * view captured at construction and the clicked view.
 */
package app.clicklisteners;

import android.view.View;

import com.mivilix.eventflowwidget.calendar.config.CalendarHeaderConfigDialogFragment;

public final class HeaderClickListener implements View.OnClickListener {

	public final View view;

	public HeaderClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		CalendarHeaderConfigDialogFragment.onCalendarHeaderClicked(this.view, v);
	}
}
