/*
 * Reports validation failures to the Android log at debug level.
 */
package app.core;

import android.util.Log;

public class Reporter {
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
