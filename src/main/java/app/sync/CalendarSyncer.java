/*
 * Runs a sync in three hops. start() posts a SyncRunnable to the executor, whose run() calls
 * submitTask. submitTask hands a SyncResultCallable to the SyncGuard's runGuarded. Whenever that
 * task is called, dispatchEvents loads the store's events and reports each one to the listener.
 */
package app.sync;

import java.util.concurrent.Executor;

import guard.SyncGuard;
import model.SyncEvent;
import store.EventStore;

public class CalendarSyncer {
    private final Executor executor;
    private final EventStore store;
    private final SyncListener listener;
    private final SyncGuard source;

    CalendarSyncer(Executor executor, EventStore store, SyncListener listener, SyncGuard source) {
        this.executor = executor;
        this.store = store;
        this.listener = listener;
        this.source = source;
    }

    public void start() {
        this.executor.execute(new SyncRunnable(this));
    }

    // Hands every stored event to the listener with a count of 1.
    public static Object dispatchEvents(CalendarSyncer syncer) {
        Iterable<SyncEvent> events = syncer.store.loadEvents();
        for (SyncEvent event : events) {
            syncer.listener.onEventSynced(event, 1);
        }
        // The null return only satisfies the Object result that SyncGuard.Task.call requires.
        return null;
    }

    public static void submitTask(CalendarSyncer syncer) {
        syncer.source.runGuarded(new SyncResultCallable(syncer));
    }
}
