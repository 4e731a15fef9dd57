/*
 * Stand-in for a media3 player state: the list of entries that the mapping functions read.
 */
package tracks;

import java.util.List;

public final class TrackState {
    public final List entries;

    public TrackState(List entries) {
        this.entries = entries;
    }
}
