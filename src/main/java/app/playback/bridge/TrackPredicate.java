/*
 * Tests track objects for the handler's snapshot: kind 0 matches video groups that have adaptiveSupported set and
 * more than one track, kind 1 audio entries, and any other kind video entries.
 */
package app.playback.bridge;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks.Group;

import java.util.function.Predicate;

public final class TrackPredicate implements Predicate<Object> {
    public final int kind;

    public TrackPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                final Group group = (Group)obj;
                return group.mediaTrackGroup.type == 2 && group.adaptiveSupported && group.length > 1;
            case 1:
                return ((TrackSelectionOverride)obj).mediaTrackGroup.type == 1;
            default:
                return ((TrackSelectionOverride)obj).mediaTrackGroup.type == 2;
        }
    }
}
