/*
 * Stand-in for media3's TimestampAdjuster: takes the first sample timestamp it starts from;
 * nothing reads it back.
 */
package androidx.media3.common.util;

public final class TimestampAdjuster {
    public TimestampAdjuster(long firstSampleTimestampUs) {
    }
}
