/*
 * The context a scheduler task runs in; field a is its mode: 1 for blocking work, 0 for
 * non-blocking (CPU) work.
 */
package app.scheduler;

public final class TaskContext {
    public final int a;

    public TaskContext(int a) {
        this.a = a;
    }
}
