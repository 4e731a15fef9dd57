/*
 * Checks a PIN against the stored hash unless the policy is marked released, keeping a failure
 * count and a lock deadline in the PinStore preferences. Success returns normally; failure throws
 * IllegalArgumentException with pin_invalid or pin_locked.
 */
package app.channel;

import android.content.SharedPreferences;

import com.example.asahubtv_app.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PinVerifier implements Function0 {
    public final MainActivity activity;
    public final String pin;

    public PinVerifier(MainActivity mainActivity, String pin) {
        this.activity = mainActivity;
        this.pin = pin;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        String pin = this.pin;
        SharedPreferences prefs = ((PinPreferences) mainActivity.auxiliaryLazy.getValue()).prefs;
        if (!prefs.getBoolean("released", false)) {
            PinPreferences store = (PinPreferences) mainActivity.auxiliaryLazy.getValue();
            // Runs under the monitor of the store object, which PinPolicySaver also takes on the
            // PinPreferences from auxiliaryLazy, so this read-check-write of the counters is not
            // interleaved with a policy save on it.
            synchronized (store) {
                String storedHash = store.prefs.getString("hash", null);
                if (storedHash == null) {
                    // With no stored hash, the value of PinHasher.defaultHash.getValue() is checked instead.
                    storedHash = (String) PinHasher.defaultHash.getValue();
                }
                long now = System.currentTimeMillis();
                SharedPreferences sharedPreferences = store.prefs;
                long lockedUntil = sharedPreferences.getLong("locked_until", 0L);
                // An unexpired lock rejects even a correct PIN and leaves the counters untouched.
                if (lockedUntil > now) {
                    throw new IllegalArgumentException("pin_locked");
                }
                if (PinHasher.verifyPin(pin, storedHash)) {
                    SharedPreferences.Editor editor = store.prefs.edit();
                    editor.remove("failures").remove("locked_until");
                    if (!editor.commit()) {
                        throw new IllegalStateException("Check failed.");
                    }
                } else {
                    // Five failures in a row lock the PIN for 30 seconds
                    int previousFailures = lockedUntil == 0 ? sharedPreferences.getInt("failures", 0) : 0;
                    int failures = previousFailures + 1;
                    SharedPreferences.Editor editor = store.prefs.edit().putInt("failures", failures);
                    if (failures >= 5) {
                        now += 30000;
                    } else {
                        now = 0;
                    }
                    // Below five failures, locked_until is written as 0; a failed commit throws
                    // IllegalStateException instead of the PIN error.
                    if (editor.putLong("locked_until", now).commit()) {
                        throw new IllegalArgumentException(failures >= 5 ? "pin_locked" : "pin_invalid");
                    }
                    throw new IllegalStateException("Check failed.");
                }
            }
        }
        return Unit.INSTANCE;
    }
}
