/* Stand-in for the media engine's Player.Listener: every callback has an empty default. */
package y;

public interface j0_2 {
    /** The video decoder was initialized. */
    default void J(long initializedTimestampMs, long initializationDurationMs, String decoderName) {}

    /** The position jumped (reason 1 = seek, 2 = seek adjustment, 0 = auto transition). */
    default void g(int reason, k0_2 oldPosition, k0_2 newPosition) {}

    /** Called after each batch of events. */
    default void E(f0.f0_2 player) {}

    default void z(int playbackState) {}

    default void t(int reason, boolean playWhenReady) {}

    default void h(int width, int height) {}

    /** The first video frame was rendered. */
    default void n() {}

    default void onIsPlayingChanged(boolean isPlaying) {}

    default void onPlayerError(Exception error) {}
}
