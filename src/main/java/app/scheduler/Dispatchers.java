/*
 * The shared default dispatcher, with its scheduler set up: as many CPU workers as processors
 * (at least 2) and up to 64 workers for blocking work.
 */
package app.scheduler;

public final class Dispatchers {
    public static final ExecutorDispatcher defaultDispatcher;

    static {
        DefaultScheduler dispatcher = new DefaultScheduler();
        int processors = Math.max(2, Runtime.getRuntime().availableProcessors());
        dispatcher.scheduler = new CoroutineScheduler(processors, 64, 60_000_000_000L, "DefaultDispatcher");
        defaultDispatcher = dispatcher;
    }

    private Dispatchers() {}
}
