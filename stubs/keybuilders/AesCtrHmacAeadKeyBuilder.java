/*
 * Stand-in for Tink's AesCtrHmacAeadKey.Builder with fields the caller fills: build hands
 * parameters, both key byte fields and the id requirement on to AesCtrHmacAeadKey.builder().
 */
package keybuilders;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.AesCtrHmacAeadKey;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

import aead.AesCtrHmacAeadParams;

public final class AesCtrHmacAeadKeyBuilder {
    public SecretBytes aesKeyBytes;
    public SecretBytes hmacKeyBytes;
    public Integer idRequirement;
    public AesCtrHmacAeadParams parameters;

    public Key build() throws GeneralSecurityException {
        return AesCtrHmacAeadKey.builder()
                .setParameters(parameters.parameters)
                .setAesKeyBytes(aesKeyBytes)
                .setHmacKeyBytes(hmacKeyBytes)
                .setIdRequirement(idRequirement)
                .build();
    }
}
