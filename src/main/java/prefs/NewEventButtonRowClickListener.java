/*
 * Forwards new-event-row clicks to a static fragment handler, giving it the view captured at
 * construction and the view that was clicked.
 */
package prefs;

import android.view.View;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Sends clicks to onNewEventRowClick, with the captured view first and the clicked view
 * second.
 */
public final class NewEventButtonRowClickListener implements View.OnClickListener {

	public final View view;

	public NewEventButtonRowClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		HeaderConfigDialogFragment.onNewEventRowClick(this.view, v);
	}
}
