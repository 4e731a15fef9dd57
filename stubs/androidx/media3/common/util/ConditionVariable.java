/* Stand-in for the media engine's ConditionVariable: one thread opens it, another waits with a timeout. */
package androidx.media3.common.util;

public class ConditionVariable extends android.os.ConditionVariable {
    public ConditionVariable(Object clock) {
    }

    /** Waits up to timeoutMs; true if it was opened. */
    public boolean b(long timeoutMs) {
        return block(timeoutMs);
    }
}
