/*
 * Derives a 256-bit key from a numeric PIN with PBKDF2-HMAC-SHA1 and checks a PIN against a stored
 * salt-and-key string. verifyPin rejects malformed input before it calls deriveKey, so only
 * well-formed values pay for the slow derivation.
 */
package app.channel;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


public abstract class PinHasher {
    public static final Lazy defaultHash = LazyKt.lazy(new DefaultPinHash(3));

    public static byte[] deriveKey(String pin, byte[] salt) {
        // 120000 iterations and 256 bits give the 32-byte key that verifyPin requires; changing
        // either makes every stored value fail to match.
        PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), salt, 120000, 256);
        try {
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] encoded = f.generateSecret(spec).getEncoded();
            Intrinsics.checkNotNull(encoded);
            return encoded;
        } catch (GeneralSecurityException e) {
            // The throw keyword lets the compiler see the method end here, since sneakyThrow never
            // returns.
            throw sneakyThrow(e);
        } finally {
            // Clears the spec's copy of the PIN on success and on failure alike.
            spec.clearPassword();
        }
    }

    // The stored value is "<base64 salt>:<base64 key>" with a 16-byte salt and a 32-byte key.
    public static boolean verifyPin(String pin, String stored) {
        Intrinsics.checkNotNullParameter(stored, "stored");
        // Only 4 to 8 ASCII digits pass, so "123" or "123456789" returns false without touching
        // the stored value.
        if (!Pattern.matches("[0-9]{4,8}", pin)) return false;
        try {
            List parts = StringsKt.split(stored, new char[]{':'}, false, 0);
            if (parts.size() != 2) return false;
            byte[] salt = Base64.decode((String) parts.get(0), Base64.NO_WRAP);
            byte[] expected = Base64.decode((String) parts.get(1), Base64.NO_WRAP);
            if (salt.length != 16 || expected.length != 32) return false;
            return MessageDigest.isEqual(expected, deriveKey(pin, salt));
        } catch (IllegalArgumentException e) {
            // Malformed Base64 in either part lands here and counts as a mismatch rather than an
            // error.
            return false;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
