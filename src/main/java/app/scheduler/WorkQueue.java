/*
 * Keeps a fixed ring of 128 task slots indexed by producer and consumer counters that only grow,
 * and uses atomic field updaters so several threads can claim slots without locks. pollBuffer
 * takes tasks in order from the consumer end, while takeAt removes one given slot only if the
 * task's blocking mode matches. Both decrement blockingTasksInBuffer whenever they remove a task
 * whose context mode equals 1, so that counter tracks blocking tasks still in the ring.
 */
package app.scheduler;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class WorkQueue {
    public static final AtomicReferenceFieldUpdater LAST_SCHEDULED_TASK_UPDATER = AtomicReferenceFieldUpdater
            .newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");
    public static final AtomicIntegerFieldUpdater PRODUCER_INDEX_UPDATER = AtomicIntegerFieldUpdater
            .newUpdater(WorkQueue.class, "producerIndex");
    public static final AtomicIntegerFieldUpdater CONSUMER_INDEX_UPDATER = AtomicIntegerFieldUpdater
            .newUpdater(WorkQueue.class, "consumerIndex");
    public static final AtomicIntegerFieldUpdater BLOCKING_TASKS_IN_BUFFER_UPDATER = AtomicIntegerFieldUpdater
            .newUpdater(WorkQueue.class, "blockingTasksInBuffer");

    public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);
    private volatile Object lastScheduledTask;
    private volatile int producerIndex = 0;
    private volatile int consumerIndex = 0;
    private volatile int blockingTasksInBuffer = 0;

    public final Task pollBuffer() {
        int consumer;
        while (true) {
            consumer = this.consumerIndex;
            // The counters only grow, so equal values mean the ring is empty; the difference stays
            // correct even after int overflow wraps both counters.
            if (consumer - this.producerIndex == 0) {
                return null;
            }
            // The buffer has 128 slots, so the index wraps with a mask.
            int slot = consumer & 127;
            // Winning this swap gives this thread sole claim on the slot; for example, consumer
            // 130 claims slot 2 and moves the counter to 131.
            if (CONSUMER_INDEX_UPDATER.compareAndSet(this, consumer, consumer + 1)) {
                Task task = (Task) this.buffer.getAndSet(slot, null);
                // A null slot means a takeAt caller already removed this task; the index stays
                // consumed and the loop moves on to the next one.
                if (task != null) {
                    if (task.taskContext.mode == 1) {
                        BLOCKING_TASKS_IN_BUFFER_UPDATER.decrementAndGet(this);
                    }
                    return task;
                }
            }
        }
    }

    public final Task takeAt(int index, boolean blocking) {
        int slot = index & 127;
        AtomicReferenceArray buffer = this.buffer;
        Task task = (Task) buffer.get(slot);
        // Only take the task when its blocking mode matches the requested one.
        if (task != null && (task.taskContext.mode == 1) == blocking) {
            // The swap is retried while the slot still holds the same task; if another thread
            // cleared or replaced it, the method gives up and returns null.
            do {
                if (buffer.compareAndSet(slot, task, null)) {
                    if (blocking) {
                        BLOCKING_TASKS_IN_BUFFER_UPDATER.decrementAndGet(this);
                    }
                    return task;
                }
            } while (buffer.get(slot) == task);
        }
        return null;
    }

}
