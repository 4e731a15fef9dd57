/*
 * Carries a start offset in milliseconds that VideoPlayer reads from a media item's tag.
 */
package app.playback.bridge;

/** Marks a media item as starting at a given position when it plays. */
public final class StartPosition {
    public final long startPositionMs;
    public StartPosition(long startPositionMs) { this.startPositionMs = startPositionMs; }
}
