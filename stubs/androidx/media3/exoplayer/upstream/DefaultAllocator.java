/* Stand-in for media3's DefaultAllocator: the load control holds one; no media is loaded into it. */
package androidx.media3.exoplayer.upstream;

public class DefaultAllocator {
}
