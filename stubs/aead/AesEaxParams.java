/*
 * Stand-in for the constructor of Tink's AesEaxParameters (private in Tink): it hands key, IV and
 * tag sizes and the variant on to AesEaxParameters.builder() and keeps the real parameters.
 */
package aead;

import com.google.crypto.tink.aead.AesEaxParameters;

import java.security.GeneralSecurityException;

public final class AesEaxParams {
    public final AesEaxParameters parameters;

    public AesEaxParams(int keySize, int ivSize, int tagSize, AesEaxParameters.Variant variant)
            throws GeneralSecurityException {
        parameters = AesEaxParameters.builder()
                .setKeySizeBytes(keySize)
                .setIvSizeBytes(ivSize)
                .setTagSizeBytes(tagSize)
                .setVariant(variant)
                .build();
    }
}
