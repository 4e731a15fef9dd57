/* Stand-in for the media engine's TrackGroup: tracks of one type (1 audio, 2 video, 3 text) that carry the same content; equal by type and formats. */
package y;

import java.util.Arrays;

public class t0_2 {
    public final int c;
    public final p_2[] d;

    public t0_2(int type, p_2... formats) {
        this.c = type;
        this.d = formats;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof t0_2 g && g.c == c && Arrays.equals(g.d, d);
    }

    @Override
    public int hashCode() {
        return 31 * c + Arrays.hashCode(d);
    }
}
