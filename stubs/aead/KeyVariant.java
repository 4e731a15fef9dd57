/*
 * Stand-in for Tink's AEAD Variant and HashType constants under the one merged name the files use:
 * each constant carries the real Tink 1.9.0 enum value (AesCtrHmacAeadParameters.Variant and
 * HashType, AesEaxParameters.Variant, AesGcmParameters.Variant, ...), which the parameter and key
 * stand-ins hand on to Tink's builders. Constants compare by identity.
 */
package aead;

import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.aead.AesEaxParameters;
import com.google.crypto.tink.aead.AesGcmParameters;
import com.google.crypto.tink.aead.AesGcmSivParameters;
import com.google.crypto.tink.aead.ChaCha20Poly1305Parameters;
import com.google.crypto.tink.aead.XChaCha20Poly1305Parameters;

public final class KeyVariant {
    public static final KeyVariant AES_CTR_HMAC_TINK = new KeyVariant(AesCtrHmacAeadParameters.Variant.TINK);
    public static final KeyVariant AES_CTR_HMAC_CRUNCHY = new KeyVariant(AesCtrHmacAeadParameters.Variant.CRUNCHY);
    public static final KeyVariant AES_CTR_HMAC_NO_PREFIX = new KeyVariant(AesCtrHmacAeadParameters.Variant.NO_PREFIX);
    public static final KeyVariant AES_EAX_TINK = new KeyVariant(AesEaxParameters.Variant.TINK);
    public static final KeyVariant AES_EAX_CRUNCHY = new KeyVariant(AesEaxParameters.Variant.CRUNCHY);
    public static final KeyVariant AES_EAX_NO_PREFIX = new KeyVariant(AesEaxParameters.Variant.NO_PREFIX);
    public static final KeyVariant AES_GCM_TINK = new KeyVariant(AesGcmParameters.Variant.TINK);
    public static final KeyVariant AES_GCM_CRUNCHY = new KeyVariant(AesGcmParameters.Variant.CRUNCHY);
    public static final KeyVariant AES_GCM_NO_PREFIX = new KeyVariant(AesGcmParameters.Variant.NO_PREFIX);
    public static final KeyVariant AES_GCM_SIV_TINK = new KeyVariant(AesGcmSivParameters.Variant.TINK);
    public static final KeyVariant AES_GCM_SIV_CRUNCHY = new KeyVariant(AesGcmSivParameters.Variant.CRUNCHY);
    public static final KeyVariant AES_GCM_SIV_NO_PREFIX = new KeyVariant(AesGcmSivParameters.Variant.NO_PREFIX);
    public static final KeyVariant CHACHA20_POLY1305_TINK = new KeyVariant(ChaCha20Poly1305Parameters.Variant.TINK);
    public static final KeyVariant CHACHA20_POLY1305_CRUNCHY = new KeyVariant(ChaCha20Poly1305Parameters.Variant.CRUNCHY);
    public static final KeyVariant CHACHA20_POLY1305_NO_PREFIX = new KeyVariant(ChaCha20Poly1305Parameters.Variant.NO_PREFIX);
    public static final KeyVariant XCHACHA20_POLY1305_TINK = new KeyVariant(XChaCha20Poly1305Parameters.Variant.TINK);
    public static final KeyVariant XCHACHA20_POLY1305_CRUNCHY = new KeyVariant(XChaCha20Poly1305Parameters.Variant.CRUNCHY);
    public static final KeyVariant XCHACHA20_POLY1305_NO_PREFIX = new KeyVariant(XChaCha20Poly1305Parameters.Variant.NO_PREFIX);

    // The AES-CTR-HMAC hash types, which the same merged class carries.
    public static final KeyVariant SHA1 = new KeyVariant(AesCtrHmacAeadParameters.HashType.SHA1);
    public static final KeyVariant SHA224 = new KeyVariant(AesCtrHmacAeadParameters.HashType.SHA224);
    public static final KeyVariant SHA256 = new KeyVariant(AesCtrHmacAeadParameters.HashType.SHA256);
    public static final KeyVariant SHA384 = new KeyVariant(AesCtrHmacAeadParameters.HashType.SHA384);
    public static final KeyVariant SHA512 = new KeyVariant(AesCtrHmacAeadParameters.HashType.SHA512);

    /** The real Tink enum value. */
    public final Object value;

    private KeyVariant(Object value) {
        this.value = value;
    }
}
