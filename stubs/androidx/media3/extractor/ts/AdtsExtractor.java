/*
 * Stand-in for media3's AdtsExtractor (the media engine is not rebuilt): takes its flags;
 * nothing reads them back.
 */
package androidx.media3.extractor.ts;

import androidx.media3.extractor.Extractor;

public final class AdtsExtractor implements Extractor {
    public AdtsExtractor(int flags) {
    }
}
