/*
 * Stand-in for media3's FlacExtractor (the media engine is not rebuilt).
 */
package androidx.media3.extractor.flac;

import androidx.media3.extractor.Extractor;

public final class FlacExtractor implements Extractor {
}
