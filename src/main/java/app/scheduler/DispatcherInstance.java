/*
 * Singleton dispatcher that sends each runnable to the shared default dispatcher's scheduler with
 * the blocking task context, rather than the non-blocking one used by ExecutorDispatcher.dispatch.
 */
package app.scheduler;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherInstance extends CoroutineDispatcher {
    public static final DispatcherInstance INSTANCE = new DispatcherInstance();

    @Override
    public final void dispatch(kotlin.coroutines.CoroutineContext coroutineContext, Runnable runnable) {
        ExecutorDispatcher executorDispatcher = Dispatchers.defaultDispatcher;
        TaskContext taskContext = SchedulerConfig.blockingContext;
        executorDispatcher.scheduler.dispatch(runnable, taskContext);
    }
}
