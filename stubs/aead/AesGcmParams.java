/*
 * Stand-in for the constructor of Tink's AesGcmParameters (private in Tink): it hands key, IV and
 * tag sizes and the variant on to AesGcmParameters.builder() and keeps the real parameters.
 */
package aead;

import com.google.crypto.tink.aead.AesGcmParameters;

import java.security.GeneralSecurityException;

public final class AesGcmParams {
    public final AesGcmParameters parameters;

    public AesGcmParams(int keySize, int ivSize, int tagSize, AesGcmParameters.Variant variant)
            throws GeneralSecurityException {
        parameters = AesGcmParameters.builder()
                .setKeySizeBytes(keySize)
                .setIvSizeBytes(ivSize)
                .setTagSizeBytes(tagSize)
                .setVariant(variant)
                .build();
    }
}
