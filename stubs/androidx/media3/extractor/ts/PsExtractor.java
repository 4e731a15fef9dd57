/*
 * Stand-in for media3's PsExtractor (the media engine is not rebuilt).
 */
package androidx.media3.extractor.ts;

import androidx.media3.extractor.Extractor;

public final class PsExtractor implements Extractor {
}
