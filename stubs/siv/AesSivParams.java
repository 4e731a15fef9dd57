/*
 * Stand-in for the constructor of Tink's AesSivParameters (private in Tink): it hands the key
 * size and variant on to AesSivParameters.builder() and keeps the real parameters.
 */
package siv;

import com.google.crypto.tink.daead.AesSivParameters;

import java.security.GeneralSecurityException;

public final class AesSivParams {
    public final AesSivParameters parameters;

    public AesSivParams(int keySize, AesSivParameters.Variant variant)
            throws GeneralSecurityException {
        parameters = AesSivParameters.builder().setKeySizeBytes(keySize).setVariant(variant).build();
    }
}
