/*
 * Listens for data transfers and records when the first byte and the latest bytes arrived;
 * PlaybackMetrics reads both fields to report first-byte and last-transfer timing.
 */
package app.playback.bridge;

import android.os.SystemClock;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

/** Transfer listener that records first-byte and last-transfer timestamps. */
public final class TransferTracker implements TransferListener {
    /**
     * Volatile, so a reader on another thread sees the latest timestamps written by onBytesTransferred.
     */
    public volatile Long firstByteMs;
    public volatile Long lastTransferMs;

    @Override public final void onTransferStart(DataSpec s, boolean i) {}
    @Override public final void onTransferEnd(DataSpec s, boolean i) {}
    @Override public final void onBytesTransferred(DataSpec s, boolean i, int bytes) {
        // Only calls with the flag set and a positive byte count count; firstByteMs is written
        // once, lastTransferMs on every such call.
        if (i && bytes > 0) {
            long now = SystemClock.elapsedRealtime();
            if (firstByteMs == null) firstByteMs = now;
            lastTransferMs = now;
        }
    }
}
