/*
 * Stand-in for Tink's ChaCha20Poly1305Key factory: create hands on to ChaCha20Poly1305Key.create,
 * which checks the key length and the id requirement against the variant.
 */
package aead;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.ChaCha20Poly1305Key;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

import common.ValueHolder;

public final class ChaCha20Poly1305Keys {
    public static Key create(ChaCha20Poly1305Parameters.Variant variant,
            ValueHolder keyBytes, Integer idRequirement)
            throws GeneralSecurityException {
        return ChaCha20Poly1305Key.create(
                variant, (SecretBytes) keyBytes.value, idRequirement);
    }
}
