/* Stand-in for the media engine's Tracks.Group: a track group with per-track support (4 = handled) and selection. */
package y;

public class w0_2 {
    public final int a;
    public final t0_2 b;
    public final boolean c;
    public final int[] d;
    public final boolean[] e;

    public w0_2(t0_2 group, boolean adaptiveSupported, int[] support, boolean[] selected) {
        this.a = group.d.length;
        this.b = group;
        this.c = adaptiveSupported;
        this.d = support;
        this.e = selected;
    }
}
