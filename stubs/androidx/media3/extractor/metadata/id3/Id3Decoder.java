/*
 * Stand-in for media3's Id3Decoder: only its FramePredicate, which decides from the ID3 major
 * version and the four frame id bytes whether a frame is decoded.
 */
package androidx.media3.extractor.metadata.id3;

public final class Id3Decoder {
    public interface FramePredicate {
        boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3);
    }
}
