/*
 * Forwards separator-row clicks to a static fragment handler, giving it both the view captured at
 * construction and the view that was clicked.
 */
package prefs;

import android.view.View;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Sends clicks to onSeparatorRowClick, with the captured view first and the clicked view
 * second.
 */
public final class HeaderSeparatorRowClickListener implements View.OnClickListener {

	public final View view;

	public HeaderSeparatorRowClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		HeaderConfigDialogFragment.onSeparatorRowClick(this.view, v);
	}
}
