/* CryptoUtils: doubleBlock against Tink's AesUtil.dbl and describeError's three entries. */
package app.playback.bridge;

import static org.junit.Assert.*;

import com.google.crypto.tink.mac.internal.AesUtil;
import java.util.List;
import org.junit.Test;

public class CryptoUtilsTest {
    @Test
    public void doubleBlockMatchesTinkAndRefusesOtherLengths() {
        // The first bytes 0x81 and 0x41 have the top bit set and clear, so both doubling paths,
        // with and without the reduction step, are compared with Tink.
        byte[] high = new byte[16];
        byte[] low = new byte[16];
        for (int i = 0; i < 16; i++) {
            high[i] = (byte) (0x81 + i);
            low[i] = (byte) (0x41 + i * 9);
        }
        assertArrayEquals(AesUtil.dbl(high), CryptoUtils.doubleBlock(high));
        assertArrayEquals(AesUtil.dbl(low), CryptoUtils.doubleBlock(low));
        // Any block that is not 16 bytes long is rejected.
        assertThrows(IllegalArgumentException.class, () -> CryptoUtils.doubleBlock(new byte[15]));
    }

    @Test
    public void describeErrorGivesTextClassAndCause() {
        Exception e = new IllegalStateException("boom", new RuntimeException("why"));
        List<?> d = CryptoUtils.describeError(e);
        // The entries are the exception's toString, then its simple class name, then a text
        // starting with the cause and the stack trace.
        assertEquals("java.lang.IllegalStateException: boom", d.get(0));
        assertEquals("IllegalStateException", d.get(1));
        assertTrue(((String) d.get(2))
                .startsWith("Cause: java.lang.RuntimeException: why, Stacktrace: java.lang.IllegalStateException: boom"));
    }
}
