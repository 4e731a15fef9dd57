/*
 * Stores a PIN policy of scope, hash and released flag in the PinStore preferences after
 * validating it, and clears the failure counters when the scope or hash changes.
 */
package app.channel;

import android.content.SharedPreferences;
import android.util.Base64;

import com.example.asahubtv_app.MainActivity;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PinPolicySaver implements Function0 {
    public final MainActivity activity;
    public final String scope;
    public final String pinHash;
    public final boolean released;

    public PinPolicySaver(MainActivity mainActivity, String scope, String pinHash, boolean released) {
        this.activity = mainActivity;
        this.scope = scope;
        this.pinHash = pinHash;
        this.released = released;
    }

    @Override
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        String scope = this.scope;
        String pinHash = this.pinHash;
        boolean released = this.released;
        PinPreferences store = (PinPreferences) mainActivity.auxiliaryLazy.getValue();
        synchronized (store) {
            // A hash must be "salt:digest" with a 16-byte salt and a 32-byte digest
            boolean valid = !StringsKt.isBlank(scope);
            // Validation fails when StringsKt.isBlank(scope) is true. A null pinHash skips the format
            // checks, and putString with null removes the hash key, so PinVerifier then falls back
            // to PinHasher.defaultHash.getValue().
            if (valid && pinHash != null) {
                try {
                    List parts = StringsKt.split(pinHash, new char[]{':'}, false, 0);
                    // Decoding uses NO_WRAP; malformed Base64 throws IllegalArgumentException,
                    // which is caught below and marks the policy invalid.
                    if (parts.size() != 2 || Base64.decode((String) parts.get(0), Base64.NO_WRAP).length != 16 || Base64.decode((String) parts.get(1), Base64.NO_WRAP).length != 32) {
                        valid = false;
                    }
                } catch (IllegalArgumentException unused) {
                    valid = false;
                }
            }
            if (!valid) {
                throw new IllegalArgumentException("pin_policy");
            }
            // Re-saving an identical scope and hash keeps an active lockout and the failure count;
            // only a change resets them.
            boolean changed = !Intrinsics.areEqual(store.prefs.getString("scope", null), scope) || !Intrinsics.areEqual(store.prefs.getString("hash", null), pinHash);
            SharedPreferences.Editor editor = store.prefs.edit().putString("scope", scope).putString("hash", pinHash).putBoolean("released", released);
            if (changed) {
                editor.remove("failures").remove("locked_until");
            }
            // commit writes synchronously, so a failed write is reported by this throw before
            // returning.
            if (!editor.commit()) {
                throw new IllegalStateException("Check failed.");
            }
        }
        return Unit.INSTANCE;
    }
}
