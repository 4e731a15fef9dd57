/* Stand-in for the media engine's decoder counters: rendered and dropped output buffers. */
package androidx.media3.exoplayer;

public class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
