/*
 * Stand-in for media3's DefaultAudioSink capabilities listener: a callback that knows its sink.
 */
package audio;

public final class DecoderCallback {
    public final AudioTrackSink sink;

    public DecoderCallback(AudioTrackSink sink) {
        this.sink = sink;
    }
}
