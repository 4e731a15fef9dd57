/*
 * Forwards every runnable to the scheduler field with the non-blocking task context and ignores
 * the coroutine context argument; that field has no null check, so it must be set before the first
 * call to c.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import v5.i0_2;

public abstract class ExecutorDispatcher extends i0_2 {

    public CoroutineScheduler scheduler;

    @Override
    public final void c(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        CoroutineScheduler scheduler = this.scheduler;
        AtomicLongFieldUpdater stateUpdater = CoroutineScheduler.stateUpdater;
        scheduler.dispatch(runnable, SchedulerConfig.nonBlockingContext);
    }

}
