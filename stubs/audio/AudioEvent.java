/*
 * Stand-in for media3's AudioSink.AudioTrackConfig, reported when an audio track is released.
 */
package audio;

public final class AudioEvent {
}
