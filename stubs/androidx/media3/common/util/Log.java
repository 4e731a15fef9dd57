/* Stand-in for the media engine's Log: info lines go to android.util.Log. */
package androidx.media3.common.util;

public class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
