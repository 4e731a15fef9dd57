/*
 * Forwards every runnable to the scheduler field with the non-blocking task context and ignores
 * the coroutine context argument; that field has no null check, so it must be set before the first
 * call to dispatch.
 */
package app.scheduler;

import java.util.concurrent.Executor;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class ExecutorDispatcher extends ExecutorCoroutineDispatcher {

    public CoroutineScheduler scheduler;

    @Override
    public final void dispatch(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        this.scheduler.dispatch(runnable, SchedulerConfig.nonBlockingContext);
    }

    /** Runs what it is given as dispatch does. */
    @Override
    public Executor getExecutor() {
        return runnable -> dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, runnable);
    }

    /** The scheduler is shared by the whole process, so it is never closed. */
    @Override
    public void close() {
        throw new UnsupportedOperationException("The default dispatcher cannot be closed");
    }

}
