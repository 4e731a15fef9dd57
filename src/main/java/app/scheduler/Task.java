/*
 * Base for runnable scheduler work, carrying a mutable timestamp and the task context handed along
 * with it to the scheduler.
 */
package app.scheduler;

import c0.m_2;

public abstract class Task implements Runnable {

    public long timestamp;

    public m_2 taskContext;

    public Task(long timestamp, m_2 taskContext) {
        this.timestamp = timestamp;
        this.taskContext = taskContext;
    }
}
