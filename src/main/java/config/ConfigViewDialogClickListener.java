/*
 * Turns a dialog button press into HeaderConfigDialogFragment.onConfirmClick and carries the
 * fragment and a view captured at construction, so the handler can read that view together with
 * the dialog and the button code.
 */
package config;

import android.content.DialogInterface;
import android.view.View;

import com.mivilix.eventflowwidget.agenda.config.HeaderConfigDialogFragment;

/**
 * Passes the fragment, the captured view, the dialog and the button code to onConfirmClick, in
 * that order.
 */
public final class ConfigViewDialogClickListener implements DialogInterface.OnClickListener {

	public final HeaderConfigDialogFragment config;

	/**
	 * The view held since construction and passed as the second argument.
	 */
	public final View view;

	public ConfigViewDialogClickListener(HeaderConfigDialogFragment config,
			View view) {
		this.config = config;
		this.view = view;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		HeaderConfigDialogFragment.onConfirmClick(this.config,
				this.view,
				dialog,
				which);
	}
}
