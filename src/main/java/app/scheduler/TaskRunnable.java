/*
 * Wraps a plain Runnable as a scheduler Task: run executes the wrapped block, then touches the
 * task context in a finally step, so that check happens even when the block throws.
 */
package app.scheduler;

import kotlinx.coroutines.DebugStringsKt;

public final class TaskRunnable extends Task {

    public final Runnable block;

    public TaskRunnable(Runnable block, long timestamp, TaskContext taskContext) {
        super(timestamp, taskContext);
        this.block = block;
    }

    @Override
    public final void run() {
        try {
            this.block.run();
        } finally {
            // Fails with a NullPointerException when the task has no context.
            this.taskContext.getClass();
        }
    }

    @Override
    public final String toString() {
        Runnable runnable = this.block;
        return "Task[" + runnable.getClass().getSimpleName() + '@' + DebugStringsKt.getHexAddress(runnable) + ", " + this.timestamp + ", " + this.taskContext + ']';
    }
}
