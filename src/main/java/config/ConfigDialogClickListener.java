/*
 * Turns a dialog button press into a static call on HeaderConfigDialogFragment.onCancelClick, so
 * the fragment captured at construction goes along with the dialog and the button code.
 */
package config;

import android.content.DialogInterface;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Passes the fragment, the dialog and the button code to onCancelClick.
 */
public final class ConfigDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * The fragment instance that the static handler acts on.
	 */
	public final HeaderConfigDialogFragment config;

	public ConfigDialogClickListener(HeaderConfigDialogFragment config) {
		this.config = config;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		HeaderConfigDialogFragment.onCancelClick(this.config,
				dialog,
				which);
	}
}
