/* parseKey against Tink 1.9.0's own registry for the same serialized keys. */
package crypto.proto;

import static org.junit.Assert.*;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.internal.MutableSerializationRegistry;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.*;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each kind is paired by index with a Tink key type, and its parseKey result is checked against
 * Tink's own global registry. Failures are checked by exact exception class and message text.
 */
public class TinkKeyDispatchParseKeyTest {
    /**
     * KINDS, TYPES and SIZES are parallel arrays; for example, kind 26 parses AesSivKey with a
     * valid 64-byte key.
     */
    static final int[] KINDS = {26, 18, 19, 20, 21, 22, 23};
    static final String[] TYPES = {"AesSivKey", "AesCtrHmacAeadKey", "AesEaxKey", "AesGcmKey", "AesGcmSivKey",
            "ChaCha20Poly1305Key", "XChaCha20Poly1305Key"};
    static final int[] SIZES = {64, 16, 32, 16, 32, 32, 32};
    static final Class<?> GSE = GeneralSecurityException.class, IAPE = InvalidAlgorithmParameterException.class;

    @BeforeClass
    public static void register() throws Exception {
        // Registering these configs fills the global MutableSerializationRegistry that the tests
        // compare against.
        com.google.crypto.tink.aead.AeadConfig.register();
        com.google.crypto.tink.daead.DeterministicAeadConfig.register();
        // Off Android AeadConfig leaves AES-GCM-SIV out; its package-private serialization is Tink's own.
        Method gcmSiv = Class.forName("com.google.crypto.tink.aead.AesGcmSivProtoSerialization").getMethod("register");
        // The class is not public, so invoking its public static register by reflection needs
        // setAccessible. The null receiver fits a static method.
        gcmSiv.setAccessible(true);
        gcmSiv.invoke(null);
    }

    /**
     * Only the length of these key bytes matters to the size checks under test.
     */
    static ByteString bytes(int size) {
        return ByteString.copyFrom(new byte[size]);
    }

    /**
     * The AES part and the HMAC part get separate lengths, hash and tag, so the HMAC checks can be
     * hit one at a time.
     */
    static ByteString ctrHmac(int version, int aes, int hmac, HashType hash, int tag) {
        return AesCtrHmacAeadKey.newBuilder().setVersion(version)
                .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(bytes(aes)))
                .setHmacKey(HmacKey.newBuilder().setKeyValue(bytes(hmac))
                        .setParams(HmacParams.newBuilder().setHash(hash).setTagSize(tag)))
                .build().toByteString();
    }

    // For AES-EAX a 24-byte key comes with an 8-byte IV.
    static ByteString key(int kind, int version, int size) {
        // For kind 18, size sets the AES part, with a 32-byte SHA-256 HMAC key and a 16-byte tag.
        // The default branch serves kind 26.
        ByteString k = bytes(size);
        switch (kind) {
            case 18: return ctrHmac(version, size, 32, HashType.SHA256, 16);
            case 19: return AesEaxKey.newBuilder().setVersion(version).setKeyValue(k)
                    .setParams(AesEaxParams.newBuilder().setIvSize(size == 24 ? 8 : 16)).build().toByteString();
            case 20: return AesGcmKey.newBuilder().setVersion(version).setKeyValue(k).build().toByteString();
            case 21: return AesGcmSivKey.newBuilder().setVersion(version).setKeyValue(k).build().toByteString();
            case 22: return ChaCha20Poly1305Key.newBuilder().setVersion(version).setKeyValue(k).build().toByteString();
            case 23: return XChaCha20Poly1305Key.newBuilder().setVersion(version).setKeyValue(k).build().toByteString();
            default: return AesSivKey.newBuilder().setVersion(version).setKeyValue(k).build().toByteString();
        }
    }

    /**
     * The short type name becomes the full type URL. Every key here is marked symmetric.
     */
    static ProtoKeySerialization ser(String type, ByteString value, OutputPrefixType prefix, Integer id)
            throws GeneralSecurityException {
        return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink." + type, value,
                KeyData.KeyMaterialType.SYMMETRIC, prefix, id);
    }

    /**
     * fail throws AssertionError, which is not an Exception and escapes the catch. So a parse that
     * succeeds fails the test with the expected message.
     */
    static void fails(Class<?> error, String message, int kind, String type, ByteString value, OutputPrefixType prefix) {
        try {
            // Only RAW gets a null id; the other prefixes use id 5.
            new TinkKeyDispatch(kind).parseKey(ser(type, value, prefix, prefix == OutputPrefixType.RAW ? null : 5));
            fail(message);
        } catch (Exception e) {
            assertEquals(kind + ": " + e, error, e.getClass());
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void eachKindParsesLikeTinkForEveryPrefixType() throws Exception {
        OutputPrefixType[] prefixes = {OutputPrefixType.TINK, OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY,
                OutputPrefixType.RAW};
        // Each id lines up with the prefix at the same index, and RAW has none.
        Integer[] ids = {0x01020304, 7, 9, null};
        for (int i = 0; i < KINDS.length; i++) {
            for (int p = 0; p < 4; p++) {
                ProtoKeySerialization s = ser(TYPES[i], key(KINDS[i], 0, SIZES[i]), prefixes[p], ids[p]);
                Key mine = new TinkKeyDispatch(KINDS[i]).parseKey(s);
                // equalsKey has to hold between the key parseKey returns and the one Tink's
                // registry builds from the same serialization.
                Key tink = MutableSerializationRegistry.globalInstance().parseKey(s, InsecureSecretKeyAccess.get());
                assertTrue(mine.toString(), mine.equalsKey(tink));
            }
        }
    }

    @Test
    public void everyKindRefusesWrongUrlOldVersionBadBytesUnknownPrefixAndBadSizes() {
        // These sizes are invalid: AES-SIV needs 32, 48 or 64; the AES kinds reject 20;
        // AES-GCM-SIV rejects 24; the ChaCha kinds need 32.
        int[] badSizes = {16, 20, 20, 20, 24, 16, 16};
        String aes = "Invalid key size 20; only 16-byte, 24-byte", chacha = "of length 32 bytes, not 16";
        String[] sizeErrors = {"only 32-byte, 48-byte and 64-byte AES-SIV", aes, aes, aes,
                "Invalid key size 24; only 16-byte and 32-byte", chacha, chacha};
        OutputPrefixType tink = OutputPrefixType.TINK;
        for (int i = 0; i < KINDS.length; i++) {
            int kind = KINDS[i];
            // (i + 1) % 7 gives each kind the next kind's type URL, and the last wraps round to
            // AesSivKey.
            fails(IllegalArgumentException.class, "Wrong type URL", kind, TYPES[(i + 1) % 7], key(kind, 0, SIZES[i]), tink);
            fails(GSE, "Only version 0 keys are accepted", kind, TYPES[i], key(kind, 1, SIZES[i]), tink);
            // These two bytes do not parse as the key message, so parsing fails with an error
            // naming the type.
            fails(GSE, "Parsing " + (kind == 19 ? "AesEaxc" : TYPES[i]), kind, TYPES[i],
                    ByteString.copyFrom(new byte[] {0x12, 0x05}), tink);
            fails(GSE, "Unable to parse OutputPrefixType: 0", kind, TYPES[i], key(kind, 0, SIZES[i]),
                    OutputPrefixType.UNKNOWN_PREFIX);
            // The exact class is compared: the two ChaCha kinds (i > 4) throw
            // GeneralSecurityException, and the others InvalidAlgorithmParameterException.
            fails(i > 4 ? GSE : IAPE, sizeErrors[i], kind, TYPES[i], key(kind, 0, badSizes[i]), tink);
        }
        // key(19, 0, 24) pairs the 24-byte key with an 8-byte IV, and the IV size is refused.
        fails(GSE, "Invalid IV size in bytes 8", 19, TYPES[2], key(19, 0, 24), tink);
        // The HMAC key is 15 bytes, one short of the minimum.
        fails(IAPE, "HMAC key must be at least 16 bytes", 18, TYPES[1], ctrHmac(0, 16, 15, HashType.SHA256, 16), tink);
        // A tag of 8 bytes is below the minimum of 10.
        fails(GSE, "Invalid tag size in bytes 8; must be at least 10", 18, TYPES[1], ctrHmac(0, 16, 32, HashType.SHA256, 8),
                tink);
        // A 21-byte tag is over SHA-1's 20-byte limit.
        fails(GSE, "Invalid tag size in bytes 21; can be at most 20 bytes for SHA1", 18, TYPES[1],
                ctrHmac(0, 16, 32, HashType.SHA1, 21), tink);
        // UNKNOWN_HASH is value 0, which cannot be parsed as a HashType.
        fails(GSE, "Unable to parse HashType: 0", 18, TYPES[1], ctrHmac(0, 16, 32, HashType.UNKNOWN_HASH, 16), tink);
    }
}
