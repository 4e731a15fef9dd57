/* Stand-in for the media engine's TrackGroup: tracks of one type (1 audio, 2 video, 3 text) that carry the same content; equal by type and formats. */
package androidx.media3.common;

import java.util.Arrays;

public class TrackGroup {
    public final int type;
    public final Format[] formats;

    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackGroup g && g.type == type && Arrays.equals(g.formats, formats);
    }

    @Override
    public int hashCode() {
        return 31 * type + Arrays.hashCode(formats);
    }
}
