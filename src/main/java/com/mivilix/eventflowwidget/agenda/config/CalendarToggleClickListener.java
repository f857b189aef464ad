package com.mivilix.eventflowwidget.agenda.config;

import android.view.View;

/**
 * Captures the calendar id at creation, and toggles that calendar with the clicked view.
 */
public final class CalendarToggleClickListener implements View.OnClickListener {
    public final int calendarId;

    public CalendarToggleClickListener(int calendarId) {
        this.calendarId = calendarId;
    }

    @Override
    public final void onClick(View view) {
        SelectCalendarsDialogFragment.CalendarListAdapter.toggleCalendar(this.calendarId, view);
    }
}
