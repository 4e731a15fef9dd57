/* Stand-in for the media engine's Tracks: the groups of the current item. */
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

public class Tracks {
    public final ImmutableList<Group> a;

    public Tracks(ImmutableList<Group> groups) {
        this.a = groups;
    }

    /** Whether some track of the type is selected. */
    public boolean a(int type) {
        for (Group group : a) {
            if (group.b.c == type) {
                for (boolean selected : group.e) {
                    if (selected) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Stand-in for the media engine's Tracks.Group: a track group with per-track support (4 = handled) and selection. */
    public static class Group {
        public final int a;
        public final TrackGroup b;
        public final boolean c;
        public final int[] d;
        public final boolean[] e;

        public Group(TrackGroup group, boolean adaptiveSupported, int[] support, boolean[] selected) {
            this.a = group.d.length;
            this.b = group;
            this.c = adaptiveSupported;
            this.d = support;
            this.e = selected;
        }
    }
}
