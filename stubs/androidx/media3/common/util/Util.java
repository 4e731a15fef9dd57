/* Stand-in for the media engine's Util: device info, clamping, time conversion and binary search. */
package androidx.media3.common.util;

import android.os.Build;
import android.os.SystemClock;

public class Util {
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final String a_3 = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    public static float i(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Microseconds to milliseconds; the unset and end-of-source markers stay. */
    public static long d0(long timeUs) {
        return timeUs == TIME_UNSET || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    /** Now in Unix time (ms): the wall clock, or the elapsed clock plus a known offset. */
    public static long D(long elapsedRealtimeEpochOffsetMs) {
        return elapsedRealtimeEpochOffsetMs == TIME_UNSET
                ? System.currentTimeMillis()
                : SystemClock.elapsedRealtime() + elapsedRealtimeEpochOffsetMs;
    }

    /** Index of the first element above value (or equal to it when inclusive); array length if none. */
    public static int b(long[] array, long value, boolean inclusive) {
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
