/*
 * Base for runnable scheduler work, carrying a mutable timestamp and the task context handed along
 * with it to the scheduler.
 */
package app.scheduler;

public abstract class Task implements Runnable {

    public long timestamp;

    public TaskContext taskContext;

    public Task(long timestamp, TaskContext taskContext) {
        this.timestamp = timestamp;
        this.taskContext = taskContext;
    }
}
