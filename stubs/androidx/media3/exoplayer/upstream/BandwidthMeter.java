/* Stand-in for the media engine's bandwidth meter: hands each transfer sample to the analytics collectors. */
package androidx.media3.exoplayer.upstream;

import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is a class here, unlike media3's BandwidthMeter interface. sample passes on raw elapsed
 * time and bytes without computing a bitrate estimate.
 */
public class BandwidthMeter {
    private final List<DefaultAnalyticsCollector> collectors = new CopyOnWriteArrayList<>();

    public void addEventListener(DefaultAnalyticsCollector collector) {
        collectors.add(collector);
    }

    public void removeEventListener(DefaultAnalyticsCollector collector) {
        collectors.remove(collector);
    }

    public void sample(int elapsedMs, long bytes) {
        AnalyticsListener.EventTime time = new AnalyticsListener.EventTime();
        for (DefaultAnalyticsCollector collector : collectors) {
            collector.send(listener -> ((AnalyticsListener) listener).onBandwidthEstimate(time, elapsedMs, bytes));
        }
    }
}
