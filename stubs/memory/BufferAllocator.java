/* Stand-in for the media engine's buffer allocator: hands out fixed-size segments for loaded media. */
package memory;

public class BufferAllocator {
    public final boolean trimOnReset = true;
    public final int segmentSize = 65536;
}
