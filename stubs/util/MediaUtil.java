/*
 * Stand-in for media3's Util time arithmetic, with the argument order the callers use:
 * framesToDurationUs turns a frame count at a sample rate into microseconds, usToMs turns
 * microseconds into milliseconds and keeps TIME_UNSET.
 */
package util;

public final class MediaUtil {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static long framesToDurationUs(int sampleRate, long frames) {
        return frames * 1_000_000L / sampleRate;
    }

    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET ? timeUs : timeUs / 1000;
    }
}
