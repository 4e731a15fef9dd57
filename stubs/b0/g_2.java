/* Stand-in for the media engine's ConditionVariable: one thread opens it, another waits with a timeout. */
package b0;

public class g_2 {
    private boolean opened;

    public g_2(Object clock) {
    }

    public synchronized void open() {
        opened = true;
        notifyAll();
    }

    /** Waits up to timeoutMs; true if it was opened. */
    public synchronized boolean b(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            for (long left = timeoutMs; !opened && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return opened;
    }
}
