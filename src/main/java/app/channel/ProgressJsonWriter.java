/*
 * Adds received bytes, expected bytes and their ratio to a given JSONObject, reading progress.element
 * afresh on each call.
 */
package app.channel;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ProgressJsonWriter implements Function1 {
    public final Ref.LongRef progress;
    public final long totalBytes;

    public ProgressJsonWriter(Ref.LongRef progress, long j) {
        this.progress = progress;
        this.totalBytes = j;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            // A non-positive total writes 0.0 instead of dividing; 250 received of 1000 gives
            // 0.25.
            json.put("received_bytes", this.progress.element).put("expected_bytes", this.totalBytes).put("progress", this.totalBytes > 0 ? (double) this.progress.element / this.totalBytes : 0.0d);
            return Unit.INSTANCE;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable T) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast lets the
        // original throwable pass through unchanged.
        throw (T) T;
    }
}
