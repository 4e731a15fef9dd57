/*
 * The context a scheduler task runs in; mode is 1 for blocking work, 0 for non-blocking (CPU)
 * work.
 */
package app.scheduler;

public final class TaskContext {
    public final int mode;

    public TaskContext(int mode) {
        this.mode = mode;
    }
}
