/*
 * Stand-in for Tink's PrimitiveSet.Entry (private in Tink): one primitive with its key's identifier
 * (output prefix) in c, status, prefix type, key id, type URL and parsed key.
 */
package p3;

import com.google.crypto.tink.Key;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.OutputPrefixType;

public final class k {
    public final Object a;
    public final Object b;
    public final byte[] c;
    public final KeyStatusType d;
    public final OutputPrefixType e;
    public final int f;
    public final String g;
    public final Key h;

    public k(Object fullPrimitive, Object primitive, byte[] identifier, KeyStatusType status,
            OutputPrefixType outputPrefixType, int keyId, String typeUrl, Key key) {
        this.a = fullPrimitive;
        this.b = primitive;
        this.c = identifier;
        this.d = status;
        this.e = outputPrefixType;
        this.f = keyId;
        this.g = typeUrl;
        this.h = key;
    }
}
