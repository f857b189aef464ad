/*
 * Builds CalendarSyncer instances. get() asks each of its four providers for a value, casts them
 * to Executor, EventStore, SyncListener and SyncGuard, and passes them to newSyncer, so every call
 * yields a new syncer. create is a static alternative to the constructor. newSyncer can be called
 * directly with ready objects, which skips the providers.
 */
package app.sync;

import java.util.concurrent.Executor;

import guard.SyncGuard;
import store.EventStore;

public final class CalendarSyncerFactory implements c2.b_2 {
  private final j5.a_2 executorProvider;

  private final j5.a_2 storeProvider;

  private final j5.a_2 listenerProvider;

  private final j5.a_2 sourceProvider;

  public CalendarSyncerFactory(j5.a_2 executorProvider,
      j5.a_2 storeProvider, j5.a_2 listenerProvider,
      j5.a_2 sourceProvider) {
    this.executorProvider = executorProvider;
    this.storeProvider = storeProvider;
    this.listenerProvider = listenerProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public CalendarSyncer get() {
    // Each cast throws ClassCastException if a provider returns another type, so providers must be
    // given in executor, store, listener, source order.
    return newSyncer((Executor) executorProvider.get(), (EventStore) storeProvider.get(), (SyncListener) listenerProvider.get(), (SyncGuard) sourceProvider.get());
  }

  public static CalendarSyncerFactory create(j5.a_2 executorProvider,
      j5.a_2 storeProvider, j5.a_2 listenerProvider,
      j5.a_2 sourceProvider) {
    return new CalendarSyncerFactory(executorProvider, storeProvider, listenerProvider, sourceProvider);
  }

  public static CalendarSyncer newSyncer(Executor executor, EventStore store,
      SyncListener listener, SyncGuard source) {
    return new CalendarSyncer(executor, store, listener, source);
  }
}
