/*
 * Provides two static helpers: one doubles a 16-byte block by a one-bit left shift across all
 * bytes with a conditional XOR into the final byte, and one turns a Throwable into a three-entry
 * list of strings.
 */
package app.playback.bridge;

import android.util.Log;

import java.util.ArrayList;

/**
 * Block doubling and error description helpers.
 */
public abstract class CryptoUtils {

    /** Doubles a 16-byte block: shifts it left by one bit and XORs 0x87 into the last byte when the top bit was set. */
    public static byte[] doubleBlock(byte[] value) {
        // Any length other than 16 is rejected before allocating, so the loop below can index i +
        // 1 up to 15 without bounds checks.
        if (value.length != 16) {
            throw new IllegalArgumentException("value must be a block.");
        }
        byte[] out = new byte[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (byte) ((value[i] << 1) & 0xFE);
            if (i < 15) {
                // Bit 7 of the next byte becomes bit 0 of this one, so the shift carries across
                // the whole block.
                int bit = (value[i + 1] >> 7) & 1;
                out[i] = (byte) (out[i] | bit);
            }
        }
        // value[0] is sign-extended, so the shift yields -1 or 0; masked with 0x87 that gives 0x87
        // when the top bit was set (for example 0x80 in the first byte) and 0 otherwise.
        out[15] = (byte) (out[15] ^ (value[0] >> 7 & 0x87));
        return out;
    }

    /** Structured description of a thrown error: text, class name, cause and stack trace. */
    public static ArrayList describeError(Throwable t) {
        ArrayList<String> err = new ArrayList<>(3);
        err.add(t.toString());
        err.add(t.getClass().getSimpleName());
        err.add("Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t));
        return err;
    }
}
