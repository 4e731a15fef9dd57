/*
 * Stand-in for Tink's XChaCha20Poly1305Key factory: create hands on to XChaCha20Poly1305Key.create,
 * which checks the key length and the id requirement against the variant.
 */
package aead;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.XChaCha20Poly1305Key;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

import common.ValueHolder;

public final class XChaCha20Poly1305Keys {
    public static Key create(XChaCha20Poly1305Parameters.Variant variant,
            ValueHolder keyBytes, Integer idRequirement)
            throws GeneralSecurityException {
        return XChaCha20Poly1305Key.create(
                variant, (SecretBytes) keyBytes.value, idRequirement);
    }
}
