/*
 * Stand-in for Tink's MutableSerializationRegistry: b is the one instance, and a parses a key
 * serialization through Tink's global registry, with its legacy fallback for unregistered types.
 */
package w3;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.internal.MutableSerializationRegistry;

import java.security.GeneralSecurityException;

import serialization.KeySerialization;

public final class h_2 {
    public static final h_2 b = new h_2();

    public Key a(KeySerialization serialization) throws GeneralSecurityException {
        return MutableSerializationRegistry.globalInstance()
                .parseKeyWithLegacyFallback(serialization.proto, InsecureSecretKeyAccess.get());
    }
}
