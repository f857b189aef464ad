/*
 * Turns a click into a static call on CalendarHeaderConfigDialogFragment.onHeaderSeparatorClicked,
 * giving it the view captured at construction and then the view that was clicked.
 */
package app.clicklisteners;

import android.view.View;

import com.mivilix.eventflowwidget.calendar.config.CalendarHeaderConfigDialogFragment;

/**
 * Sends clicks to onHeaderSeparatorClicked, with the captured view first and the clicked view
 * second.
 */
public final class HeaderSeparatorClickListener implements View.OnClickListener {

	public final View view;

	public HeaderSeparatorClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		CalendarHeaderConfigDialogFragment.onHeaderSeparatorClicked(this.view, v);
	}
}
