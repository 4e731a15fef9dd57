/*
 * Singleton dispatcher that sends each runnable to the shared default dispatcher's scheduler with
 * the blocking task context, rather than the non-blocking one used by ExecutorDispatcher.c.
 */
package app.scheduler;

import c0.m_2;

import v5.s;

public final class DispatcherInstance extends s {
    public static final DispatcherInstance INSTANCE = new DispatcherInstance();

    @Override
    public final void c(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        ExecutorDispatcher executorDispatcher = Dispatchers.defaultDispatcher;
        m_2 taskContext = SchedulerConfig.blockingContext;
        executorDispatcher.scheduler.dispatch(runnable, taskContext);
    }
}
