/* Stand-in for the media engine's ConditionVariable: one thread opens it, another waits with a timeout (block, inherited). */
package androidx.media3.common.util;

public class ConditionVariable extends android.os.ConditionVariable {
    public ConditionVariable(Object clock) {
    }
}
