/*
 * Runs dispatched tasks on its own worker threads. Each runnable is wrapped as a Task stamped with
 * the dispatch time and its context (a Task is restamped instead). Non-blocking tasks share
 * corePoolSize CPU workers; blocking tasks get workers of their own, up to maxPoolSize, so that
 * they do not hold up CPU work. Idle workers stop after keepAliveNs. controlState counts the
 * workers started so far.
 */
package app.scheduler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class CoroutineScheduler {
    public static final AtomicLongFieldUpdater stateUpdater = AtomicLongFieldUpdater
            .newUpdater(CoroutineScheduler.class, "controlState");

    public final String name;
    private volatile long controlState;
    private final ThreadPoolExecutor cpuWorkers;
    private final ThreadPoolExecutor blockingWorkers;

    public CoroutineScheduler(int corePoolSize, int maxPoolSize, long keepAliveNs, String name) {
        this.name = name;
        this.cpuWorkers = workers(corePoolSize, keepAliveNs);
        this.blockingWorkers = workers(maxPoolSize, keepAliveNs);
    }

    private ThreadPoolExecutor workers(int size, long keepAliveNs) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, keepAliveNs, TimeUnit.NANOSECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    Thread worker = new Thread(runnable, name + "-worker-" + stateUpdater.incrementAndGet(this));
                    worker.setDaemon(true);
                    return worker;
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public void dispatch(Runnable block, TaskContext taskContext) {
        Task task;
        if (block instanceof Task) {
            task = (Task) block;
            task.timestamp = System.nanoTime();
            task.taskContext = taskContext;
        } else {
            task = new TaskRunnable(block, System.nanoTime(), taskContext);
        }
        (taskContext.mode == 1 ? this.blockingWorkers : this.cpuWorkers).execute(task);
    }
}
