/* Stand-in for the media engine's Player: its listener and the position info of a discontinuity. */
package androidx.media3.common;

import androidx.media3.exoplayer.ExoPlayerImpl;

public interface Player {
    /** Stand-in for the media engine's Player.Listener: every callback has an empty default. */
    interface Listener {
        /** The video decoder was initialized. */
        default void onVideoDecoderInitialized(long initializedTimestampMs, long initializationDurationMs, String decoderName) {}

        /** The position jumped (reason 1 = seek, 2 = seek adjustment, 0 = auto transition). */
        default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {}

        /** Called after each batch of events. */
        default void onEvents(ExoPlayerImpl player) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {}

        default void onSurfaceSizeChanged(int width, int height) {}

        /** The first video frame was rendered. */
        default void onRenderedFirstFrame() {}

        default void onIsPlayingChanged(boolean isPlaying) {}

        default void onPlayerError(Exception error) {}
    }

    /** Stand-in for the media engine's Player.PositionInfo: the position (ms) around a discontinuity. */
    class PositionInfo {
        public final long positionMs;

        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }
}
