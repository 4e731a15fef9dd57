/* CueTimeline's Tink roles: the AES-CTR-HMAC parameters builder and the primitive-set entries. */
package app.subtitles;

import static org.junit.Assert.*;

import com.google.crypto.tink.CryptoFormat;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters;
import com.google.crypto.tink.proto.*;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import primitiveset.Entry;
import primitiveset.Prefix;

public class CueTimelineTinkTest {
    /**
     * Runs build when key is null, otherwise addEntry with a null primitive, and needs the
     * exception message to contain the text; fail's AssertionError escapes catch Exception, so a
     * call that succeeds fails the test.
     */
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
        Object[] values = {16, 32, 21, AesCtrHmacAeadParameters.HashType.SHA1, AesCtrHmacAeadParameters.Variant.TINK};
        // Each round expects build to name the still-unset field, then sets it, so fields are
        // checked in this order.
        for (int i = 0; i < 5; i++) {
            refused(b, names[i] + " is not set", null, null, false);
            CueTimeline.class.getField(fields[i]).set(b, values[i]);
        }
        // Tag size 21 exceeds the 20 bytes allowed with SHA1.
        refused(b, "Invalid tag size in bytes 21; can be at most 20 bytes for SHA1", null, null, false);
        // A variant in the hash type field is an unknown hash type.
        b.textByRef = AesCtrHmacAeadParameters.Variant.CRUNCHY;
        refused(b, "unknown hash type", null, null, false);
        b.textByRef = AesCtrHmacAeadParameters.HashType.SHA256;
        // SHA256 allows a 32-byte tag, so the build equals parameters from the library's own
        // builder.
        b.styles = 32;
        assertEquals(AesCtrHmacAeadParameters.builder().setAesKeySizeBytes(16).setHmacKeySizeBytes(32)
                .setTagSizeBytes(32).setHashType(AesCtrHmacAeadParameters.HashType.SHA256)
                .setVariant(AesCtrHmacAeadParameters.Variant.TINK).build(), b.build().parameters);
    }

    /**
     * Only id, prefix type and status vary between calls; the key material stays the same.
     */
    static Keyset.Key gcmKey(int id, OutputPrefixType prefix, KeyStatusType status) {
        ByteString value = AesGcmKey.newBuilder()
                .setKeyValue(ByteString.copyFrom(new byte[16])).build().toByteString();
        return Keyset.Key.newBuilder().setKeyId(id).setOutputPrefixType(prefix).setStatus(status)
                .setKeyData(KeyData.newBuilder().setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
                        .setValue(value).setKeyMaterialType(KeyData.KeyMaterialType.SYMMETRIC))
                .build();
    }

    @Test
    public void addEntryKeysEntriesByOutputPrefixCopyOnWrite() throws Exception {
        // Registers AEAD key managers so the AES-GCM key data can be parsed.
        com.google.crypto.tink.aead.AeadConfig.register();
        CueTimeline set = new CueTimeline();
        ConcurrentHashMap<Prefix, List<Entry>> byPrefix = new ConcurrentHashMap<>();
        ArrayList<Entry> inOrder = new ArrayList<>();
        set.timestamps = byPrefix;
        set.styles = inOrder;
        OutputPrefixType[] prefixes = {OutputPrefixType.TINK, OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY,
                OutputPrefixType.RAW, OutputPrefixType.RAW};
        Keyset.Key[] keys = new Keyset.Key[5];
        List<Entry> firstRaw = null;
        for (int i = 0; i < 5; i++) {
            // Ids run 7, 7, 8, 8, 9; the first key is primary and the last entry has no full
            // primitive.
            keys[i] = gcmKey(7 + i / 2, prefixes[i], KeyStatusType.ENABLED);
            set.addEntry(i == 4 ? null : "full", "prim", keys[i], i == 0);
            // Identifiers are Tink output prefixes, five bytes with the key id for TINK, LEGACY
            // and CRUNCHY and empty for RAW, which has no id requirement.
            assertArrayEquals(CryptoFormat.getOutputPrefix(keys[i]), inOrder.get(i).identifier);
            assertEquals(i < 3 ? keys[i].getKeyId() : null, inOrder.get(i).key.getIdRequirementOrNull());
            if (i == 3) firstRaw = byPrefix.get(new Prefix(new byte[0]));
        }
        // The RAW list read after the fourth add still has one entry, so the fifth add replaced
        // the map's list instead of changing it.
        assertEquals(1, firstRaw.size());
        assertEquals(inOrder.subList(3, 5), byPrefix.get(new Prefix(new byte[0])));
        // Four prefixes: TINK 7, LEGACY 7 and CRUNCHY 8 differ, and both RAW keys share the empty
        // one.
        assertEquals(4, byPrefix.size());
        assertSame(inOrder.get(0), set.textByRef);
        refused(set, "only ENABLED key is allowed", "x", gcmKey(9, OutputPrefixType.RAW, KeyStatusType.DISABLED), false);
        refused(set, "at least one of", null, keys[0], false);
        refused(set, "you cannot set two primary primitives", "x", keys[1], true);
        // Six entries after five accepted adds, so one refused call above appended before
        // throwing.
        assertEquals(6, inOrder.size());
        set.timestamps = null;
        // A null map is taken as built.
        refused(set, "addPrimitive cannot be called after build", "x", keys[0], false);
    }
}
