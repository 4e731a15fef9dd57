/*
 * Stand-in for the tasks media3's audio EventDispatcher posts: run delivers a released track's
 * event, or an underrun's buffer size, buffer duration (ms) and time since the last feed (ms), to
 * the dispatcher's listener.
 */
package audio;

import androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher;
import androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig;

public final class ListenerRunnable implements Runnable {
    private final EventDispatcher dispatcher;
    private final AudioTrackConfig event;
    private final int bufferSize;
    private final long bufferSizeMs;
    private final long elapsedSinceLastFeedMs;

    public ListenerRunnable(EventDispatcher dispatcher, AudioTrackConfig event, int kind) {
        this(dispatcher, event, 0, 0, 0);
    }

    public ListenerRunnable(EventDispatcher dispatcher, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        this(dispatcher, null, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    private ListenerRunnable(EventDispatcher dispatcher, AudioTrackConfig event, int bufferSize, long bufferSizeMs,
            long elapsedSinceLastFeedMs) {
        this.dispatcher = dispatcher;
        this.event = event;
        this.bufferSize = bufferSize;
        this.bufferSizeMs = bufferSizeMs;
        this.elapsedSinceLastFeedMs = elapsedSinceLastFeedMs;
    }

    @Override
    public void run() {
        if (event != null) {
            dispatcher.listener.onAudioTrackReleased(event);
        } else {
            dispatcher.listener.onAudioUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }
}
