/*
 * Makes the stored PIN hash used while no exit policy has been synced (kind 3): a random 16-byte
 * salt and a random 32-byte key in PinHasher's "salt:key" form. No PIN derives that key, so no
 * PIN opens the exit until syncReceiverPolicy stores a real hash.
 */
package app.channel;

import android.util.Base64;

import java.security.SecureRandom;

import kotlin.jvm.functions.Function0;

public final class DefaultPinHash implements Function0 {
    public final int kind;

    public DefaultPinHash(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[16];
        byte[] key = new byte[32];
        random.nextBytes(salt);
        random.nextBytes(key);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
    }
}
