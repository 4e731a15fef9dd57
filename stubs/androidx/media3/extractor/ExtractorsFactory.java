/*
 * Stand-in for media3's ExtractorsFactory: gives fresh extractors on each call.
 */
package androidx.media3.extractor;

public interface ExtractorsFactory {
    Extractor[] createExtractors();
}
