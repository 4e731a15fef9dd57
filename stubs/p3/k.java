/*
 * Stand-in for Tink's PrimitiveSet.Entry (private in Tink): one primitive's entry; it keeps what is
 * read back, its key's identifier (output prefix) in c and the parsed key in h.
 */
package p3;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.OutputPrefixType;

public final class k {
    public final byte[] c;
    public final Key h;

    public k(Object fullPrimitive, Object primitive, byte[] identifier, KeyStatusType status,
            OutputPrefixType outputPrefixType, int keyId, String typeUrl, Key key) {
        this.c = identifier;
        this.h = key;
    }
}
