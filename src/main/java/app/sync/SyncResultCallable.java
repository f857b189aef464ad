/*
 * Task that CalendarSyncer.submitTask gives to SyncGuard.runGuarded; call() dispatches the
 * syncer's stored events and returns dispatchEvents' null.
 */
package app.sync;

import guard.SyncGuard;

public final class SyncResultCallable implements SyncGuard.Task {
    public final CalendarSyncer syncer;

    public SyncResultCallable(CalendarSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public final Object call() {
        return CalendarSyncer.dispatchEvents(this.syncer);
    }
}
