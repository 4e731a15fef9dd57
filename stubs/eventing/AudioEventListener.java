/*
 * Stand-in for media3's AudioRendererEventListener: the two events the audio sink reports.
 */
package eventing;

import audio.AudioEvent;

public interface AudioEventListener {
    void onAudioTrackReleased(AudioEvent event);

    void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
}
