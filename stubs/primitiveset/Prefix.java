/*
 * Stand-in for Tink's PrimitiveSet.Prefix (package-private in Tink): an output prefix used as a map
 * key, equal to another when the bytes are equal.
 */
package primitiveset;

import java.util.Arrays;

public final class Prefix {
    private final byte[] prefix;

    public Prefix(byte[] prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Prefix && Arrays.equals(prefix, ((Prefix) other).prefix);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(prefix);
    }
}
