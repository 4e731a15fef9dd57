/* Stand-in for the media engine's buffer allocator: the load control holds one; no media is loaded into it. */
package memory;

public class BufferAllocator {
}
