/* A player's playback and buffered positions in milliseconds, as getPlaybackState answers them. */
package app.playback.bridge;

public final class PlaybackState {
    public final long playPosition;
    public final long bufferPosition;

    public PlaybackState(long playPosition, long bufferPosition) {
        this.playPosition = playPosition;
        this.bufferPosition = bufferPosition;
    }
}
