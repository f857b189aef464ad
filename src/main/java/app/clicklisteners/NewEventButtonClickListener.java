/*
 * Turns a click into a static call on CalendarHeaderConfigDialogFragment.onNewEventButtonClicked,
 * giving it the view captured at construction and then the view that was clicked.
 */
package app.clicklisteners;

import android.view.View;

import com.mivilix.eventflowwidget.calendar.config.CalendarHeaderConfigDialogFragment;

/**
 * Sends clicks to onNewEventButtonClicked, with the captured view first and the clicked view
 * second.
 */
public final class NewEventButtonClickListener implements View.OnClickListener {

	public final View view;

	public NewEventButtonClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		CalendarHeaderConfigDialogFragment.onNewEventButtonClicked(this.view, v);
	}
}
