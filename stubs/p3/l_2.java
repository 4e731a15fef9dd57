/*
 * Stand-in for Tink's PrimitiveSet.Prefix (package-private in Tink): an output prefix used as a map
 * key, equal to another when the bytes are equal.
 */
package p3;

import java.util.Arrays;

public final class l_2 {
    private final byte[] prefix;

    public l_2(byte[] prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof l_2 && Arrays.equals(prefix, ((l_2) other).prefix);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(prefix);
    }
}
