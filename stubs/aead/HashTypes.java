/*
 * Stand-in for the proto-to-hash mapping of Tink's AES-CTR-HMAC serialization (private in Tink):
 * SHA1 to SHA512 give AesCtrHmacAeadParameters.HashType's constants, any other hash fails.
 */
package aead;

import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.proto.HashType;

import java.security.GeneralSecurityException;

public final class HashTypes {
    public static AesCtrHmacAeadParameters.HashType fromProto(HashType hash)
            throws GeneralSecurityException {
        switch (hash) {
            case SHA1:
                return AesCtrHmacAeadParameters.HashType.SHA1;
            case SHA224:
                return AesCtrHmacAeadParameters.HashType.SHA224;
            case SHA256:
                return AesCtrHmacAeadParameters.HashType.SHA256;
            case SHA384:
                return AesCtrHmacAeadParameters.HashType.SHA384;
            case SHA512:
                return AesCtrHmacAeadParameters.HashType.SHA512;
            default:
                throw new GeneralSecurityException("Unable to parse HashType: " + hash.getNumber());
        }
    }
}
