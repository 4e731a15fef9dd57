/* Stand-in for the media engine's ColorInfo: color space, range and transfer. */
package androidx.media3.common;

import java.util.Objects;

public class ColorInfo {
    public int a, b, c;

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorInfo i && i.a == a && i.b == b && i.c == c;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c);
    }
}
