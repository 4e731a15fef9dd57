/*
 * Stand-in for media3's DefaultAudioSink (the media engine is not rebuilt): the state its output
 * callbacks read and write, and its Configuration.
 */
package androidx.media3.exoplayer.audio;

import audio.AudioTrackHolder;
import common.ValueHolder;

public final class DefaultAudioSink {
    public ValueHolder listener;
    public Object callback;
    public Configuration configuration;
    public AudioTrackHolder trackHolder;
    public long lastFeedElapsedRealtimeMs;
    public boolean wakeupEnabled;
    public boolean detectUnderrun;
    public boolean underrunDetected;

    /**
     * Stand-in for media3's DefaultAudioSink.Configuration: output PCM frame size (-1 when the
     * output is not PCM) and the buffer spec with its size in bytes.
     */
    public static final class Configuration {
        public final int outputPcmFrameSize;
        public final BufferSpec bufferSpec;

        public Configuration(int outputPcmFrameSize, int bufferSize) {
            this.outputPcmFrameSize = outputPcmFrameSize;
            this.bufferSpec = new BufferSpec(bufferSize);
        }

        public static final class BufferSpec {
            public final int bufferSize;

            public BufferSpec(int bufferSize) {
                this.bufferSize = bufferSize;
            }
        }
    }
}
