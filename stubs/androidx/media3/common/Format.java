/* Stand-in for the media engine's Format: what a track is (size, rate, codecs, bitrate, language, label); equal by all of them. */
package androidx.media3.common;

import java.util.Objects;

public class Format {
    public String label;
    public String language;
    public int w = -1;
    public int x = -1;
    public float B = -1f;
    public String p;
    public int k = -1;
    public float E = 1f;
    public ColorInfo H;

    @Override
    public boolean equals(Object o) {
        return o instanceof Format f && Objects.equals(label, f.label) && Objects.equals(language, f.language)
                && w == f.w && x == f.x && B == f.B && Objects.equals(p, f.p) && k == f.k && E == f.E && Objects.equals(H, f.H);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, language, w, x, B, p, k, E, H);
    }
}
