/*
 * Stand-in for Tink's copying of key bytes: copyOf hands on to SecretBytes.copyFrom, so the copy
 * is what Tink's key builders take.
 */
package bytes;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.util.SecretBytes;

public final class ByteArrays {
    public static SecretBytes copyOf(byte[] value) {
        return SecretBytes.copyFrom(value, InsecureSecretKeyAccess.get());
    }
}
