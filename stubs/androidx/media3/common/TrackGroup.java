/* Stand-in for the media engine's TrackGroup: tracks of one type (1 audio, 2 video, 3 text) that carry the same content; equal by type and formats. */
package androidx.media3.common;

import java.util.Arrays;

public class TrackGroup {
    public final int c;
    public final Format[] d;

    public TrackGroup(int type, Format... formats) {
        this.c = type;
        this.d = formats;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroup g && g.c == c && Arrays.equals(g.d, d);
    }

    @Override
    public int hashCode() {
        return 31 * c + Arrays.hashCode(d);
    }
}
