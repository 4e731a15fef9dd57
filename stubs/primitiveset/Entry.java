/*
 * Stand-in for Tink's PrimitiveSet.Entry (private in Tink): one primitive's entry; it keeps what is
 * read back, its key's identifier (output prefix) and the parsed key.
 */
package primitiveset;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.OutputPrefixType;

public final class Entry {
    public final byte[] identifier;
    public final Key key;

    public Entry(Object fullPrimitive, Object primitive, byte[] identifier, KeyStatusType status,
            OutputPrefixType outputPrefixType, int keyId, String typeUrl, Key key) {
        this.identifier = identifier;
        this.key = key;
    }
}
