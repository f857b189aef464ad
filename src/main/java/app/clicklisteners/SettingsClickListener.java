/*
 * Forwards a click to CalendarHeaderConfigDialogFragment.onSettingsButtonClicked with both the
 * view captured at construction and the clicked view.
 */
package app.clicklisteners;

import android.view.View;

import com.mivilix.eventflowwidget.calendar.config.CalendarHeaderConfigDialogFragment;

public final class SettingsClickListener implements View.OnClickListener {

	public final View view;

	public SettingsClickListener(View view) {
		this.view = view;
	}

	@Override public final void onClick(View v) {
		CalendarHeaderConfigDialogFragment.onSettingsButtonClicked(this.view, v);
	}
}
