package crypto.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.daead.DeterministicAeadConfig;
import com.google.crypto.tink.internal.MutableSerializationRegistry;
import com.google.crypto.tink.proto.*;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import org.junit.BeforeClass;
import org.junit.Test;
import serialization.KeySerialization;

/** parseKey against Tink 1.9.0's own registry for the same serialized keys. */
public class TinkKeyDispatchParseKeyTest {
    static final int[] KINDS = {26, 18, 19, 20, 21, 22, 23};
    static final String[] TYPES = {"AesSivKey", "AesCtrHmacAeadKey", "AesEaxKey", "AesGcmKey", "AesGcmSivKey",
            "ChaCha20Poly1305Key", "XChaCha20Poly1305Key"};
    static final int[] SIZES = {64, 16, 32, 16, 32, 32, 32};

    @BeforeClass
    public static void register() throws Exception {
        AeadConfig.register();
        DeterministicAeadConfig.register();
        // AeadConfig leaves AES-GCM-SIV out off Android; its (package-private) serialization is Tink's own.
        java.lang.reflect.Method gcmSiv =
                Class.forName("com.google.crypto.tink.aead.AesGcmSivProtoSerialization").getMethod("register");
        gcmSiv.setAccessible(true);
        gcmSiv.invoke(null);
    }

    static ByteString bytes(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 7 + 1);
        return ByteString.copyFrom(b);
    }

    static ByteString ctrHmac(int version, int aes, int hmac, HashType hash, int tag) {
        return AesCtrHmacAeadKey.newBuilder().setVersion(version)
                .setAesCtrKey(AesCtrKey.newBuilder().setKeyValue(bytes(aes)).setParams(AesCtrParams.newBuilder().setIvSize(16)))
                .setHmacKey(HmacKey.newBuilder().setKeyValue(bytes(hmac))
                        .setParams(HmacParams.newBuilder().setHash(hash).setTagSize(tag)))
                .build().toByteString();
    }

    static ByteString key(int kind, int version, int size) {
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

    static KeySerialization ser(String type, ByteString value, OutputPrefixType prefix, Integer id)
            throws GeneralSecurityException {
        return KeySerialization.create("type.googleapis.com/google.crypto.tink." + type, value,
                KeyData.KeyMaterialType.SYMMETRIC, prefix, id);
    }

    static void fails(Class<?> error, String message, int kind, String type, ByteString value, OutputPrefixType prefix) {
        try {
            new TinkKeyDispatch(kind).parseKey(ser(type, value, prefix, prefix == OutputPrefixType.RAW ? null : 5));
            fail(kind + " accepted " + message);
        } catch (Exception e) {
            assertEquals(kind + ": " + e, error, e.getClass());
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void eachKindParsesLikeTinkForEveryPrefixType() throws Exception {
        Object[][] prefixes = {{OutputPrefixType.TINK, 0x01020304}, {OutputPrefixType.LEGACY, 7},
                {OutputPrefixType.CRUNCHY, 9}, {OutputPrefixType.RAW, null}};
        for (int i = 0; i < KINDS.length; i++) {
            for (Object[] p : prefixes) {
                KeySerialization s = ser(TYPES[i], key(KINDS[i], 0, SIZES[i]), (OutputPrefixType) p[0], (Integer) p[1]);
                Key mine = new TinkKeyDispatch(KINDS[i]).parseKey(s);
                Key tink = MutableSerializationRegistry.globalInstance().parseKey(s.proto, InsecureSecretKeyAccess.get());
                assertTrue(mine + " / " + tink, mine.equalsKey(tink));
                assertEquals(p[1], mine.getIdRequirementOrNull());
            }
        }
    }

    @Test
    public void everyKindRefusesWrongUrlOldVersionBadBytesAndUnknownPrefix() {
        for (int i = 0; i < KINDS.length; i++) {
            ByteString good = key(KINDS[i], 0, SIZES[i]);
            fails(IllegalArgumentException.class, "Wrong type URL", KINDS[i], TYPES[(i + 1) % 7], good,
                    OutputPrefixType.TINK);
            fails(GeneralSecurityException.class, "Only version 0 keys are accepted", KINDS[i], TYPES[i],
                    key(KINDS[i], 1, SIZES[i]), OutputPrefixType.TINK);
            fails(GeneralSecurityException.class, "Parsing " + (KINDS[i] == 19 ? "AesEaxc" : TYPES[i]), KINDS[i],
                    TYPES[i], ByteString.copyFrom(new byte[] {0x12, 0x05}), OutputPrefixType.TINK);
            fails(GeneralSecurityException.class, "Unable to parse OutputPrefixType: 0", KINDS[i], TYPES[i], good,
                    OutputPrefixType.UNKNOWN_PREFIX);
        }
    }

    @Test
    public void keySizesAreCheckedPerKind() {
        Class<?> iape = InvalidAlgorithmParameterException.class;
        fails(iape, "only 32-byte, 48-byte and 64-byte AES-SIV keys", 26, "AesSivKey", key(26, 0, 16), OutputPrefixType.TINK);
        fails(iape, "Invalid key size 20; only 16-byte, 24-byte", 18, TYPES[1], key(18, 0, 20), OutputPrefixType.RAW);
        fails(iape, "Invalid key size 20; only 16-byte, 24-byte", 19, TYPES[2], key(19, 0, 20), OutputPrefixType.RAW);
        fails(GeneralSecurityException.class, "Invalid IV size in bytes 8", 19, TYPES[2], key(19, 0, 24),
                OutputPrefixType.RAW);
        fails(iape, "Invalid key size 20; only 16-byte, 24-byte", 20, TYPES[3], key(20, 0, 20), OutputPrefixType.RAW);
        fails(iape, "Invalid key size 24; only 16-byte and 32-byte", 21, TYPES[4], key(21, 0, 24), OutputPrefixType.RAW);
        fails(GeneralSecurityException.class, "of length 32 bytes, not 16", 22, TYPES[5], key(22, 0, 16),
                OutputPrefixType.TINK);
        fails(GeneralSecurityException.class, "of length 32 bytes, not 16", 23, TYPES[6], key(23, 0, 16),
                OutputPrefixType.TINK);
    }

    @Test
    public void aesCtrHmacChecksHmacKeyTagAndHash() {
        String t = TYPES[1];
        fails(InvalidAlgorithmParameterException.class, "HMAC key must be at least 16 bytes", 18, t,
                ctrHmac(0, 16, 15, HashType.SHA256, 16), OutputPrefixType.TINK);
        fails(GeneralSecurityException.class, "Invalid tag size in bytes 8; must be at least 10", 18, t,
                ctrHmac(0, 16, 32, HashType.SHA256, 8), OutputPrefixType.TINK);
        fails(GeneralSecurityException.class, "Invalid tag size in bytes 21; can be at most 20 bytes for SHA1", 18, t,
                ctrHmac(0, 16, 32, HashType.SHA1, 21), OutputPrefixType.TINK);
        fails(GeneralSecurityException.class, "Unable to parse HashType: 0", 18, t,
                ctrHmac(0, 16, 32, HashType.UNKNOWN_HASH, 16), OutputPrefixType.TINK);
    }
}
