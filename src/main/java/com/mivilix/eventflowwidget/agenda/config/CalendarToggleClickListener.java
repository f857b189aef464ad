package com.mivilix.eventflowwidget.agenda.config;

import android.view.View;

/**
 * Captures the list position at creation, and toggles the calendar at that position with the
 * clicked view.
 */
public final class CalendarToggleClickListener implements View.OnClickListener {
    public final int position;

    public CalendarToggleClickListener(int position) {
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SelectCalendarsDialogFragment.CalendarListAdapter.toggleCalendar(this.position, view);
    }
}
