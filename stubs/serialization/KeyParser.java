/*
 * Stand-in for Tink's KeyParser.KeyParsingFunction: turns a key serialization into a Tink key.
 */
package serialization;

import com.google.crypto.tink.Key;

import java.security.GeneralSecurityException;

public interface KeyParser {
    Key parseKey(KeySerialization key) throws GeneralSecurityException;
}
