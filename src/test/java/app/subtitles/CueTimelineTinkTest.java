package app.subtitles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import aead.KeyVariant;
import com.google.crypto.tink.CryptoFormat;
import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.internal.MutableSerializationRegistry;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.*;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import p3.k;
import p3.l_2;

/** CueTimeline's Tink roles: the AES-CTR-HMAC parameters builder and the primitive-set entries. */
public class CueTimelineTinkTest {
    static void refused(CueTimeline set, String message, Object full, Keyset.Key key, boolean primary) {
        try {
            if (key == null) set.build(); else set.addEntry(full, null, key, primary);
            fail(message);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void buildChecksEachFieldInOrderThenTheTagLimitPerHash() throws Exception {
        CueTimeline b = new CueTimeline();
        String[] fields = {"source", "timestamps", "styles", "textByRef", "bitmapByRef"};
        String[] names = {"AES key size", "HMAC key size", "tag size", "hash type", "variant"};
        Object[] values = {16, 32, 21, KeyVariant.SHA1, KeyVariant.AES_CTR_HMAC_TINK};
        for (int i = 0; i < 5; i++) {
            refused(b, names[i] + " is not set", null, null, false);
            CueTimeline.class.getField(fields[i]).set(b, values[i]);
        }
        refused(b, "Invalid tag size in bytes 21; can be at most 20 bytes for SHA1", null, null, false);
        b.textByRef = KeyVariant.AES_CTR_HMAC_CRUNCHY;
        refused(b, "unknown hash type", null, null, false);
        b.textByRef = KeyVariant.SHA256;
        b.styles = 32;
        assertEquals(AesCtrHmacAeadParameters.builder().setAesKeySizeBytes(16).setHmacKeySizeBytes(32)
                .setTagSizeBytes(32).setHashType(AesCtrHmacAeadParameters.HashType.SHA256)
                .setVariant(AesCtrHmacAeadParameters.Variant.TINK).build(), b.build().parameters);
        b.styles = 33;
        refused(b, "can be at most 32 bytes for SHA256", null, null, false);
    }

    static Keyset.Key gcmKey(int id, OutputPrefixType prefix, KeyStatusType status) {
        ByteString value = AesGcmKey.newBuilder().setKeyValue(ByteString.copyFrom(new byte[16])).build().toByteString();
        return Keyset.Key.newBuilder().setKeyId(id).setOutputPrefixType(prefix).setStatus(status)
                .setKeyData(KeyData.newBuilder().setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
                        .setValue(value).setKeyMaterialType(KeyData.KeyMaterialType.SYMMETRIC))
                .build();
    }

    @Test
    public void addEntryKeysEntriesByOutputPrefixCopyOnWrite() throws Exception {
        AeadConfig.register();
        CueTimeline set = new CueTimeline();
        ConcurrentHashMap<l_2, List<k>> byPrefix = new ConcurrentHashMap<>();
        ArrayList<k> inOrder = new ArrayList<>();
        set.timestamps = byPrefix;
        set.styles = inOrder;
        Keyset.Key[] keys = {gcmKey(7, OutputPrefixType.TINK, KeyStatusType.ENABLED),
                gcmKey(7, OutputPrefixType.LEGACY, KeyStatusType.ENABLED),
                gcmKey(8, OutputPrefixType.CRUNCHY, KeyStatusType.ENABLED),
                gcmKey(9, OutputPrefixType.RAW, KeyStatusType.ENABLED),
                gcmKey(10, OutputPrefixType.RAW, KeyStatusType.ENABLED)};
        for (int i = 0; i < keys.length; i++) {
            set.addEntry("full" + i, null, keys[i], i == 0);
            k entry = inOrder.get(i);
            assertArrayEquals(CryptoFormat.getOutputPrefix(keys[i]), entry.c);
            ProtoKeySerialization s = ProtoKeySerialization.create(keys[i].getKeyData().getTypeUrl(),
                    keys[i].getKeyData().getValue(), KeyData.KeyMaterialType.SYMMETRIC, keys[i].getOutputPrefixType(),
                    i < 3 ? keys[i].getKeyId() : null);
            assertTrue(entry.h.equalsKey(MutableSerializationRegistry.globalInstance()
                    .parseKey(s, InsecureSecretKeyAccess.get())));
            if (i == 3) {
                List<k> first = byPrefix.get(new l_2(new byte[0]));
                set.addEntry(null, "prim", keys[4], false);
                i++;
                assertEquals(1, first.size());
                assertEquals(List.of(entry, inOrder.get(4)), byPrefix.get(new l_2(new byte[0])));
            }
        }
        assertEquals(4, byPrefix.size());
        assertSame(inOrder.get(0), set.textByRef);
        refused(set, "only ENABLED key is allowed", "x", gcmKey(11, OutputPrefixType.TINK, KeyStatusType.DISABLED), false);
        refused(set, "at least one of", null, keys[0], false);
        refused(set, "you cannot set two primary primitives", "x", gcmKey(12, OutputPrefixType.TINK,
                KeyStatusType.ENABLED), true);
        assertEquals(6, inOrder.size());
        set.timestamps = null;
        refused(set, "addPrimitive cannot be called after build", "x", keys[0], false);
    }
}
