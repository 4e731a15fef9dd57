/*
 * Opens the app-private SharedPreferences file "receiver_exit_pin" once at construction and
 * exposes it through prefs.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;

public final class PinPreferences {
    public final SharedPreferences prefs;
    public PinPreferences(Context context) {
        this.prefs = context.getSharedPreferences("receiver_exit_pin", Context.MODE_PRIVATE);
    }
}
