/*
 * Adds received bytes, expected bytes and their ratio to a given JSONObject, reading progress.i
 * afresh on each call.
 */
package app.channel;

import org.json.JSONObject;

public final class ProgressJsonWriter implements n5.l_2 {
    public final o5.n_2 progress;
    public final long totalBytes;

    public ProgressJsonWriter(o5.n_2 progress, long j) {
        this.progress = progress;
        this.totalBytes = j;
    }

    @Override
    public final Object c(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            // A non-positive total writes 0.0 instead of dividing; 250 received of 1000 gives
            // 0.25.
            json.put("received_bytes", this.progress.i).put("expected_bytes", this.totalBytes).put("progress", this.totalBytes > 0 ? (double) this.progress.i / this.totalBytes : 0.0d);
            return d5.h_2.a;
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
