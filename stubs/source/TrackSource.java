/*
 * Stand-in for a media3 object whose state is brought up to date by refresh: refresh makes the
 * latest state, when one has arrived, the current state.
 */
package source;

import tracks.TrackState;

public final class TrackSource {
    public TrackState state;
    public TrackState latest;

    public TrackSource(TrackState state) {
        this.state = state;
    }

    public void refresh() {
        if (latest != null) {
            state = latest;
            latest = null;
        }
    }
}
