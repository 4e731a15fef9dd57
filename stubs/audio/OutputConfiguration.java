/*
 * Stand-in for media3's DefaultAudioSink.Configuration: output frame size (-1 when the output is
 * not PCM) and the buffer spec with its size in bytes.
 */
package audio;

public final class OutputConfiguration {
    public final int frameSize;
    public final BufferSpec bufferSpec;

    public OutputConfiguration(int frameSize, int bufferSize) {
        this.frameSize = frameSize;
        this.bufferSpec = new BufferSpec(bufferSize);
    }

    public static final class BufferSpec {
        public final int bufferSize;

        public BufferSpec(int bufferSize) {
            this.bufferSize = bufferSize;
        }
    }
}
