/* Stand-in for the media engine's Util: device info, clamping, time conversion and binary search. */
package androidx.media3.common.util;

import static androidx.media3.common.C.TIME_UNSET;

import android.os.Build;
import android.os.SystemClock;

public class Util {
    public static final String DEVICE_DEBUG_INFO = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    public static float constrainValue(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Duration (us) of a number of frames at a sample rate, the rate given first. */
    public static long framesToDurationUs(int sampleRate, long frames) {
        return frames * 1_000_000L / sampleRate;
    }

    /** Microseconds to milliseconds; the unset and end-of-source markers stay. */
    public static long usToMs(long timeUs) {
        return timeUs == TIME_UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Now in Unix time (ms): the wall clock, or the elapsed clock plus a known offset. */
    public static long getNowUnixTimeMs(long elapsedRealtimeEpochOffsetMs) {
        return elapsedRealtimeEpochOffsetMs == TIME_UNSET
                ? System.currentTimeMillis()
                : SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }

    /** Index of the first element above value (or equal to it when inclusive); array length if none. */
    public static int binarySearchCeil(long[] array, long value, boolean inclusive) {
        int low = 0, high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
