/*
 * Stand-in for media3's DefaultAudioSink output listener: a callback that knows its sink; the sink
 * acts only on the callback it currently holds.
 */
package audio;

public final class SinkCallback {
    public final AudioTrackSink sink;

    public SinkCallback(AudioTrackSink sink) {
        this.sink = sink;
    }
}
