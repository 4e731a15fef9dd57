/*
 * Stand-in for media3's SubtitleParser: only its Factory, which the transport stream extractor
 * takes (the media engine is not rebuilt).
 */
package androidx.media3.extractor.text;

public interface SubtitleParser {
    interface Factory {
    }
}
