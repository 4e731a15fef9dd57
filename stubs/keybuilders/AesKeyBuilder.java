/*
 * Stand-in for Tink's AES-SIV, AES-EAX, AES-GCM and AES-GCM-SIV key builders in one class whose
 * fields the caller fills: each build method hands parameters, key bytes and id requirement on to
 * the real key's builder(), which checks that they fit together. The kind and flag given to the
 * constructor pick nothing: the build method called names the key type.
 */
package keybuilders;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.AesEaxKey;
import com.google.crypto.tink.aead.AesGcmKey;
import com.google.crypto.tink.aead.AesGcmSivKey;
import com.google.crypto.tink.daead.AesSivKey;
import com.google.crypto.tink.util.SecretBytes;

import java.security.GeneralSecurityException;

import aead.AesEaxParams;
import aead.AesGcmParams;
import aead.AesGcmSivParams;
import siv.AesSivParams;

public final class AesKeyBuilder {
    public SecretBytes keyBytes;
    public Integer idRequirement;
    public Object parameters;

    public AesKeyBuilder(int kind, boolean flag) {}

    public Key buildAesSiv() throws GeneralSecurityException {
        return AesSivKey.builder().setParameters(((AesSivParams) parameters).parameters)
                .setKeyBytes(keyBytes).setIdRequirement(idRequirement).build();
    }

    public Key buildAesEax() throws GeneralSecurityException {
        return AesEaxKey.builder().setParameters(((AesEaxParams) parameters).parameters)
                .setKeyBytes(keyBytes).setIdRequirement(idRequirement).build();
    }

    public Key buildAesGcm() throws GeneralSecurityException {
        return AesGcmKey.builder().setParameters(((AesGcmParams) parameters).parameters)
                .setKeyBytes(keyBytes).setIdRequirement(idRequirement).build();
    }

    public Key buildAesGcmSiv() throws GeneralSecurityException {
        return AesGcmSivKey.builder().setParameters(((AesGcmSivParams) parameters).parameters)
                .setKeyBytes(keyBytes).setIdRequirement(idRequirement).build();
    }
}
