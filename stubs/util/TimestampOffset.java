/*
 * Stand-in for media3's TimestampAdjuster: takes the first sample timestamp it starts from;
 * nothing reads it back.
 */
package util;

public final class TimestampOffset {
    public TimestampOffset(long firstSampleTimestampUs) {
    }
}
