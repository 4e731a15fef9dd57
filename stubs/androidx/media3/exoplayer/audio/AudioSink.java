/*
 * Stand-in for media3's AudioSink: only its AudioTrackConfig, reported when an audio track is
 * released.
 */
package androidx.media3.exoplayer.audio;

public interface AudioSink {
    final class AudioTrackConfig {
    }
}
