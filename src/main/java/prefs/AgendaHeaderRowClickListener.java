/*
 * Forwards row clicks to a static handler on HeaderConfigDialogFragment, pairing the view fixed at
 * construction with whichever view was clicked.
 */
package prefs;

import android.view.View;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Sends clicks to onAgendaHeaderRowClick, with the captured view first and the clicked view
 * second.
 */
public final class AgendaHeaderRowClickListener implements View.OnClickListener {

	public final View view;

	public AgendaHeaderRowClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		HeaderConfigDialogFragment.onAgendaHeaderRowClick(this.view, v);
	}
}
