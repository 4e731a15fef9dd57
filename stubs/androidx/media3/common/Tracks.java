/* Stand-in for the media engine's Tracks: the groups of the current item. */
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

public class Tracks {
    public final ImmutableList<Group> groups;

    public Tracks(ImmutableList<Group> groups) {
        this.groups = groups;
    }

    /** Whether some track of the type is selected. */
    public boolean isTypeSelected(int type) {
        for (Group group : groups) {
            if (group.mediaTrackGroup.type == type) {
                for (boolean selected : group.trackSelected) {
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
        public final int length;
        public final TrackGroup mediaTrackGroup;
        public final boolean adaptiveSupported;
        public final int[] trackSupport;
        public final boolean[] trackSelected;

        public Group(TrackGroup group, boolean adaptiveSupported, int[] support, boolean[] selected) {
            this.length = group.formats.length;
            this.mediaTrackGroup = group;
            this.adaptiveSupported = adaptiveSupported;
            this.trackSupport = support;
            this.trackSelected = selected;
        }
    }
}
