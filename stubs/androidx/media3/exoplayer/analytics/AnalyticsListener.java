/* Stand-in for the media engine's AnalyticsListener: load and bandwidth callbacks with empty defaults. */
package androidx.media3.exoplayer.analytics;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public interface AnalyticsListener {
    default void onLoadCompleted(MediaLoadData loadData) {}

    default void onLoadError(LoadErrorHandlingPolicy.LoadErrorInfo loadError, boolean wasCanceled) {}

    /** A transfer of bytes took elapsedMs. */
    default void onBandwidthEstimate(EventTime eventTime, int elapsedMs, long bytes) {}

    /** Stand-in for the media engine's AnalyticsListener.EventTime: no listener of the app reads when an event happened. */
    class EventTime {
    }
}
