/*
 * Forwards settings-button-row clicks to a static fragment handler, pairing the view captured at
 * construction with the clicked view.
 */
package prefs;

import android.view.View;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Sends clicks to onSettingsButtonRowClick, with the captured view first and the clicked view
 * second.
 */
public final class SettingsButtonRowClickListener implements View.OnClickListener {

	public final View view;

	public SettingsButtonRowClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		HeaderConfigDialogFragment.onSettingsButtonRowClick(this.view, v);
	}
}
