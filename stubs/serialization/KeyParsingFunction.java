/*
 * Stand-in for Tink's KeyParser.KeyParsingFunction<ProtoKeySerialization>: turns a key
 * serialization into a Tink key. Tink's parseKey also takes a SecretKeyAccess; the parsing code
 * here takes none.
 */
package serialization;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.internal.ProtoKeySerialization;

import java.security.GeneralSecurityException;

public interface KeyParsingFunction {
    Key parseKey(ProtoKeySerialization key) throws GeneralSecurityException;
}
