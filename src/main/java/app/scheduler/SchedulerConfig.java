/*
 * The two task contexts the dispatchers hand to the scheduler: blocking (mode 1) and
 * non-blocking (mode 0).
 */
package app.scheduler;

public final class SchedulerConfig {
    public static final TaskContext blockingContext = new TaskContext(1);
    public static final TaskContext nonBlockingContext = new TaskContext(0);

    private SchedulerConfig() {}
}
