/*
 * Stand-in for media3's DefaultAudioSink output listener: a callback that knows its sink; the sink
 * acts only on the callback it currently holds.
 */
package audio;

import androidx.media3.exoplayer.audio.DefaultAudioSink;

public final class SinkCallback {
    public final DefaultAudioSink sink;

    public SinkCallback(DefaultAudioSink sink) {
        this.sink = sink;
    }
}
