/*
 * Stand-in for media3's Util time arithmetic, with the argument order the callers use:
 * framesToDurationUs turns a frame count at a sample rate into microseconds, usToMs hands on to
 * Util.usToMs (microseconds into milliseconds, keeping the unset markers).
 */
package util;

import androidx.media3.common.util.Util;

public final class MediaUtil {
    public static long framesToDurationUs(int sampleRate, long frames) {
        return frames * 1_000_000L / sampleRate;
    }

    public static long usToMs(long timeUs) {
        return Util.usToMs(timeUs);
    }
}
