/* Stand-in for the media engine's Format: what a track is (size, rate, codecs, bitrate, language, label); equal by all of them. */
package androidx.media3.common;

import java.util.Objects;

public class Format {
    public String label;
    public String language;
    public int width = -1;
    public int height = -1;
    public float frameRate = -1f;
    public String codecs;
    public int bitrate = -1;
    public float pixelWidthHeightRatio = 1f;
    public ColorInfo colorInfo;

    @Override
    public boolean equals(Object o) {
        return o instanceof Format f && Objects.equals(label, f.label) && Objects.equals(language, f.language)
                && width == f.width && height == f.height && frameRate == f.frameRate && Objects.equals(codecs, f.codecs)
                && bitrate == f.bitrate && pixelWidthHeightRatio == f.pixelWidthHeightRatio && Objects.equals(colorInfo, f.colorInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, language, width, height, frameRate, codecs, bitrate, pixelWidthHeightRatio, colorInfo);
    }
}
