/*
 * Stand-in for the constructor of Tink's AesCtrHmacAeadParameters (private in Tink): it hands the
 * sizes, variant and hash type on to AesCtrHmacAeadParameters.builder(), which checks them again,
 * and keeps the real parameters.
 */
package aead;

import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;

import java.security.GeneralSecurityException;

public final class AesCtrHmacAeadParams {
    public final AesCtrHmacAeadParameters parameters;

    public AesCtrHmacAeadParams(Integer aesKeySize, Integer hmacKeySize, Integer tagSize,
            AesCtrHmacAeadParameters.Variant variant, AesCtrHmacAeadParameters.HashType hashType)
            throws GeneralSecurityException {
        parameters = AesCtrHmacAeadParameters.builder()
                .setAesKeySizeBytes(aesKeySize)
                .setHmacKeySizeBytes(hmacKeySize)
                .setTagSizeBytes(tagSize)
                .setVariant(variant)
                .setHashType(hashType)
                .build();
    }
}
