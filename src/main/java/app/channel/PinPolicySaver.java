/*
 * Stores a PIN policy of scope, hash and released flag in the PinStore preferences after
 * validating it, and clears the failure counters when the scope or hash changes.
 */
package app.channel;

import android.content.SharedPreferences;
import android.util.Base64;

import com.example.asahubtv_app.MainActivity;

import java.util.List;

public final class PinPolicySaver implements n5.a_2 {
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
    public final Object d() {
        MainActivity mainActivity = this.activity;
        String scope = this.scope;
        String pinHash = this.pinHash;
        boolean released = this.released;
        PinStore store = (PinStore) mainActivity.pinStore.a();
        synchronized (store) {
            // A hash must be "salt:digest" with a 16-byte salt and a 32-byte digest
            boolean valid = !u5.f_2.b0(scope);
            // Validation fails when u5.f_2.b0(scope) is true. A null pinHash skips the format
            // checks, and putString with null removes the hash key, so PinVerifier then falls back
            // to PinHasher.hasher.a().
            if (valid && pinHash != null) {
                try {
                    List parts = u5.f_2.c0(pinHash, new char[]{':'});
                    // Decoding uses NO_WRAP; malformed Base64 throws IllegalArgumentException,
                    // which is caught below and marks the policy invalid.
                    if (parts.size() != 2 || Base64.decode((String) parts.get(0), 2).length != 16 || Base64.decode((String) parts.get(1), 2).length != 32) {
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
            boolean changed = !o5.g_2.a(store.prefs.getString("scope", null), scope) || !o5.g_2.a(store.prefs.getString("hash", null), pinHash);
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
        return d5.h_2.a;
    }
}
