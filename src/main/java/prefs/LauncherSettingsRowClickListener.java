/*
 * Forwards launcher-row clicks to a static fragment handler, pairing the view captured at
 * construction with the view the user clicked.
 */
package prefs;

import android.view.View;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Sends clicks to onAppLauncherRowClick, with the captured view first and the clicked view
 * second.
 */
public final class LauncherSettingsRowClickListener implements View.OnClickListener {

	public final View view;

	public LauncherSettingsRowClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		HeaderConfigDialogFragment.onAppLauncherRowClick(this.view, v);
	}
}
