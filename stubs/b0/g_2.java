/* Stand-in for the media engine's ConditionVariable: one thread opens it, another waits with a timeout. */
package b0;

public class g_2 extends android.os.ConditionVariable {
    public g_2(Object clock) {
    }

    /** Waits up to timeoutMs; true if it was opened. */
    public boolean b(long timeoutMs) {
        return block(timeoutMs);
    }
}
