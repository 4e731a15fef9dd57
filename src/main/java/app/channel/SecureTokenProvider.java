/*
 * Supplies a value on demand, chosen by mode: mode 0 reads an AtomicBoolean payload, and every
 * other mode treats the payload as a Context and returns the device token decrypted from private
 * preferences, or null.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

public final class SecureTokenProvider implements Function0 {
    public final int mode;
    public final Object payload;

    public SecureTokenProvider(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Object payload = this.payload;
        switch (mode) {
            case 0:
                AtomicBoolean flag = (AtomicBoolean) payload;
                return flag.get();
            default:
                // Decrypts the stored token with the device key from the Android keystore
                Context context = (Context) payload;
                String token = null;
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("asatv-secure", 0);
                    String encryptedToken = sharedPreferences.getString("token", null);
                    String iv = sharedPreferences.getString("iv", null);
                    // The ciphertext and the IV must both be stored; if either is missing, the
                    // result stays null and the keystore is never opened.
                    if (encryptedToken != null && iv != null) {
                        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                        keyStore.load(null);
                        Key key = keyStore.getKey("asatv-device", null);
                        // A missing alias or a key that is not a SecretKey also leaves the token
                        // null.
                        SecretKey secretKey = key instanceof SecretKey ? (SecretKey) key : null;
                        if (secretKey != null) {
                            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                            // Runs in decrypt mode with a 128-bit GCM tag; both stored strings are
                            // decoded as Base64 without line wrapping, so they must have been
                            // written that way.
                            cipher.init(2, secretKey, new GCMParameterSpec(128, Base64.decode(iv, 2)));
                            byte[] plain = cipher.doFinal(Base64.decode(encryptedToken, 2));
                            token = new String(plain, Charsets.UTF_8);
                        }
                    }
                } catch (Exception e) {
                }
                // Any exception during keystore loading or decryption, such as a failed GCM tag
                // check, ends with null instead of a thrown error.
                return token;
        }
    }
}
