/*
 * Stand-in for media3's AudioRendererEventListener: the two events the audio sink reports, and
 * its EventDispatcher.
 */
package androidx.media3.exoplayer.audio;

import android.os.Handler;

public interface AudioRendererEventListener {
    void onAudioTrackReleased(AudioSink.AudioTrackConfig audioTrackConfig);

    void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    /**
     * Stand-in for media3's AudioRendererEventListener.EventDispatcher: the handler its events are
     * posted to and the listener they are delivered to.
     */
    final class EventDispatcher {
        public final Handler handler;
        public final AudioRendererEventListener listener;

        public EventDispatcher(Handler handler, AudioRendererEventListener listener) {
            this.handler = handler;
            this.listener = listener;
        }
    }
}
