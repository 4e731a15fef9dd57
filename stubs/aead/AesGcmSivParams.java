/*
 * Stand-in for the constructor of Tink's AesGcmSivParameters (private in Tink): it hands the key
 * size and variant on to AesGcmSivParameters.builder() and keeps the real parameters.
 */
package aead;

import com.google.crypto.tink.aead.AesGcmSivParameters;

import java.security.GeneralSecurityException;

public final class AesGcmSivParams {
    public final AesGcmSivParameters parameters;

    public AesGcmSivParams(int keySize, AesGcmSivParameters.Variant variant)
            throws GeneralSecurityException {
        parameters = AesGcmSivParameters.builder()
                .setKeySizeBytes(keySize)
                .setVariant(variant)
                .build();
    }
}
