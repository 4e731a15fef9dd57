/*
 * Stand-in for media3's DefaultAudioSink capabilities listener: a callback that knows its sink.
 */
package audio;

import androidx.media3.exoplayer.audio.DefaultAudioSink;

public final class DecoderCallback {
    public final DefaultAudioSink sink;

    public DecoderCallback(DefaultAudioSink sink) {
        this.sink = sink;
    }
}
