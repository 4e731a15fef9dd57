/*
 * Stand-in for the proto-to-hash mapping of Tink's AES-CTR-HMAC serialization (private in Tink):
 * SHA1 to SHA512 give the KeyVariant hash constants, any other hash fails.
 */
package aead;

import com.google.crypto.tink.proto.HashType;

import java.security.GeneralSecurityException;

public final class HashTypes {
    public static KeyVariant fromProto(HashType hash) throws GeneralSecurityException {
        switch (hash) {
            case SHA1:
                return KeyVariant.SHA1;
            case SHA224:
                return KeyVariant.SHA224;
            case SHA256:
                return KeyVariant.SHA256;
            case SHA384:
                return KeyVariant.SHA384;
            case SHA512:
                return KeyVariant.SHA512;
            default:
                throw new GeneralSecurityException("Unable to parse HashType: " + hash.getNumber());
        }
    }
}
