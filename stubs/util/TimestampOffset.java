/*
 * Stand-in for media3's TimestampAdjuster: keeps the first sample timestamp it starts from.
 */
package util;

public final class TimestampOffset {
    public final long firstSampleTimestampUs;

    public TimestampOffset(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }
}
