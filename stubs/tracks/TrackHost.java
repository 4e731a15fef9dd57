/*
 * Stand-in for a media3 object that holds a player state.
 */
package tracks;

public final class TrackHost {
    private final TrackState state;

    public TrackHost(TrackState state) {
        this.state = state;
    }

    public TrackState getState() {
        return state;
    }
}
