/*
 * Builds SyncHandler instances from nine providers. get() asks each provider for one value, casts
 * it to the parameter type at that position, and passes all nine to newHandler, so each call
 * yields a new handler. create is a static alternative to the constructor. newHandler lets callers
 * build a handler directly from ready objects.
 */
package app.sync;

import android.content.Context;

import java.util.concurrent.Executor;

import guard.SyncGuard;
import source.EventSource;
import store.EventCache;
import store.EventStore;
import time.TimeSource;

public final class SyncHandlerFactory implements c2.b_2 {
  private final j5.a_2 contextProvider;

  private final j5.a_2 eventSourceProvider;

  private final j5.a_2 eventStoreProvider;

  private final j5.a_2 syncListenerProvider;

  private final j5.a_2 executorProvider;

  private final j5.a_2 syncSourceProvider;

  /**
   * Paired with timerProvider below: both values are cast to TimeSource, so passing the two in
   * swapped order still compiles and runs, with each source ending up in the other's constructor
   * slot.
   */
  private final j5.a_2 alarmProvider;

  private final j5.a_2 timerProvider;

  private final j5.a_2 cacheProvider;

  public SyncHandlerFactory(j5.a_2 contextProvider, j5.a_2 eventSourceProvider,
      j5.a_2 eventStoreProvider, j5.a_2 syncListenerProvider,
      j5.a_2 executorProvider, j5.a_2 syncSourceProvider,
      j5.a_2 alarmProvider, j5.a_2 timerProvider,
      j5.a_2 cacheProvider) {
    this.contextProvider = contextProvider;
    this.eventSourceProvider = eventSourceProvider;
    this.eventStoreProvider = eventStoreProvider;
    this.syncListenerProvider = syncListenerProvider;
    this.executorProvider = executorProvider;
    this.syncSourceProvider = syncSourceProvider;
    this.alarmProvider = alarmProvider;
    this.timerProvider = timerProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public SyncHandler get() {
    // The casts throw ClassCastException at this call, not at construction, when a provider
    // supplies the wrong type.
    return newHandler((Context) contextProvider.get(), (EventSource) eventSourceProvider.get(), (EventStore) eventStoreProvider.get(), (SyncListener) syncListenerProvider.get(), (Executor) executorProvider.get(), (SyncGuard) syncSourceProvider.get(), (TimeSource) alarmProvider.get(), (TimeSource) timerProvider.get(), (EventCache) cacheProvider.get());
  }

  public static SyncHandlerFactory create(j5.a_2 contextProvider,
      j5.a_2 eventSourceProvider, j5.a_2 eventStoreProvider,
      j5.a_2 syncListenerProvider, j5.a_2 executorProvider,
      j5.a_2 syncSourceProvider, j5.a_2 alarmProvider,
      j5.a_2 timerProvider, j5.a_2 cacheProvider) {
    return new SyncHandlerFactory(contextProvider, eventSourceProvider, eventStoreProvider, syncListenerProvider, executorProvider, syncSourceProvider, alarmProvider, timerProvider, cacheProvider);
  }

  /**
   * Arguments go to the SyncHandler constructor in the same order as received; alarm comes before
   * timer.
   */
  public static SyncHandler newHandler(Context context, EventSource eventSource,
      EventStore eventStore, SyncListener syncListener, Executor executor, SyncGuard syncSource,
      TimeSource alarm, TimeSource timer, EventCache cache) {
    return new SyncHandler(context, eventSource, eventStore, syncListener, executor, syncSource, alarm, timer, cache);
  }
}
