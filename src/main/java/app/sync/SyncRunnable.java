/*
 * Posted by CalendarSyncer.start to its executor; run() submits the guarded dispatch task.
 */
package app.sync;

public final class SyncRunnable implements Runnable {
    public final CalendarSyncer syncer;

    public SyncRunnable(CalendarSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public final void run() {
        CalendarSyncer.submitTask(this.syncer);
    }
}
