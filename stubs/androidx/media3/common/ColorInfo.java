/* Stand-in for the media engine's ColorInfo: color space, range and transfer. */
package androidx.media3.common;

import java.util.Objects;

public class ColorInfo {
    public int colorSpace, colorRange, colorTransfer;

    @Override
    public boolean equals(Object o) {
        return o instanceof ColorInfo i && i.colorSpace == colorSpace && i.colorRange == colorRange && i.colorTransfer == colorTransfer;
    }

    @Override
    public int hashCode() {
        return Objects.hash(colorSpace, colorRange, colorTransfer);
    }
}
