/*
 * Receives sync results; CalendarSyncer.dispatchEvents calls onEventSynced with op 1.
 */
package app.sync;

import model.SyncEvent;

public interface SyncListener {
  void onEventSynced(SyncEvent event, int op);

  void onEventUpdated(SyncEvent event, int op, boolean updated);
}
