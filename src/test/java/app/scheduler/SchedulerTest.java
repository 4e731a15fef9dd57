/* The scheduler: WorkQueue order and modes, TaskRunnable, and the two dispatchers running work. */
package app.scheduler;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import kotlin.coroutines.EmptyCoroutineContext;

public class SchedulerTest {
    private static final TaskContext BLOCKING = SchedulerConfig.blockingContext, CPU = SchedulerConfig.nonBlockingContext;

    private static Task task(TaskContext context) {
        // A no-op task carrying only the given context.
        return new TaskRunnable(() -> {}, 0, context);
    }

    @Test
    public void workQueueTakesInOrderAndByModeKeepingTheBlockingCount() {
        WorkQueue queue = new WorkQueue();
        Task[] tasks = {task(CPU), task(BLOCKING), task(CPU), task(BLOCKING)};
        // Four tasks put at indices 126..129, so the ring wraps.
        for (int i = 0; i < tasks.length; i++) {
            // Indices are masked with 127, a ring of 128 slots, so 128 and 129 wrap to slots 0 and
            // 1.
            queue.buffer.set((126 + i) & 127, tasks[i]);
        }
        WorkQueue.CONSUMER_INDEX_UPDATER.set(queue, 126);
        WorkQueue.PRODUCER_INDEX_UPDATER.set(queue, 130);
        // Consumer 126 and producer 130 leave four tasks pending, and the blocking count matches
        // the two blocking tasks placed.
        WorkQueue.BLOCKING_TASKS_IN_BUFFER_UPDATER.set(queue, 2);

        // With true only a blocking task is taken: slot 128 holds a CPU task, so null there while
        // false takes it; slot 129 is the reverse.
        assertNull(queue.takeAt(128, true));
        assertSame(tasks[2], queue.takeAt(128, false));
        assertNull(queue.takeAt(129, false));
        assertSame(tasks[3], queue.takeAt(129, true));
        // Taking the blocking task at 129 lowered the count from 2 to 1.
        assertEquals(1, WorkQueue.BLOCKING_TASKS_IN_BUFFER_UPDATER.get(queue));
        // pollBuffer takes from the consumer index, 126 then 127, and the blocking take at 127
        // brings the count to 0.
        assertSame(tasks[0], queue.pollBuffer());
        assertSame(tasks[1], queue.pollBuffer());
        assertEquals(0, WorkQueue.BLOCKING_TASKS_IN_BUFFER_UPDATER.get(queue));
        // 128 and 129 are already empty, so nothing is left and the consumer index has reached
        // 130.
        assertNull(queue.pollBuffer());
        assertEquals(130, WorkQueue.CONSUMER_INDEX_UPDATER.get(queue));
    }

    @Test
    public void taskRunnableRunsItsBlock() {
        int[] runs = {0};
        Runnable block = () -> runs[0]++;
        TaskRunnable task = new TaskRunnable(block, 42, CPU);
        task.run();
        assertEquals(1, runs[0]);
        try {
            // With a null context the block still runs before the NullPointerException, as the
            // count of 2 in the catch shows.
            new TaskRunnable(block, 0, null).run();
            fail();
        } catch (NullPointerException expected) {
            assertEquals(2, runs[0]);
        }
    }

    @Test
    public void dispatchersRunTheirWorkOnWorkerThreads() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(2);
        String[] threads = new String[2];
        Dispatchers.defaultDispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            threads[0] = Thread.currentThread().getName();
            done.countDown();
        });
        DispatcherInstance.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            threads[1] = Thread.currentThread().getName();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(threads[0], threads[0].startsWith("DefaultDispatcher-worker-"));
        assertTrue(threads[1], threads[1].startsWith("DefaultDispatcher-worker-"));

        // A Task keeps its identity and takes the context of the dispatcher it goes through.
        CountDownLatch ran = new CountDownLatch(2);
        // cpu is built with the blocking context and io with the non-blocking one; after dispatch
        // each holds the other.
        Task cpu = new TaskRunnable(ran::countDown, 0, BLOCKING), io = new TaskRunnable(ran::countDown, 0, CPU);
        Dispatchers.defaultDispatcher.dispatch(EmptyCoroutineContext.INSTANCE, cpu);
        DispatcherInstance.INSTANCE.dispatch(EmptyCoroutineContext.INSTANCE, io);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertSame(CPU, cpu.taskContext);
        assertSame(BLOCKING, io.taskContext);
    }
}
