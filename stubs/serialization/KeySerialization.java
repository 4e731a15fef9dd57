/*
 * Stand-in for Tink's ProtoKeySerialization under the name and fields the files read: create hands
 * on to ProtoKeySerialization.create, which refuses an id requirement that does not fit the
 * output prefix type, and keeps the real serialization for Tink's registry.
 */
package serialization;

import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.KeyData;
import com.google.crypto.tink.proto.OutputPrefixType;
import com.google.crypto.tink.shaded.protobuf.ByteString;

import java.security.GeneralSecurityException;

public final class KeySerialization {
    public final ProtoKeySerialization proto;
    public final String typeUrl;
    public final ByteString value;
    public final OutputPrefixType outputPrefixType;
    public final Integer idRequirement;

    private KeySerialization(ProtoKeySerialization proto) {
        this.proto = proto;
        this.typeUrl = proto.getTypeUrl();
        this.value = proto.getValue();
        this.outputPrefixType = proto.getOutputPrefixType();
        this.idRequirement = proto.getIdRequirementOrNull();
    }

    public static KeySerialization create(String typeUrl, ByteString value, KeyData.KeyMaterialType materialType,
            OutputPrefixType outputPrefixType, Integer idRequirement) throws GeneralSecurityException {
        return new KeySerialization(
                ProtoKeySerialization.create(typeUrl, value, materialType, outputPrefixType, idRequirement));
    }
}
