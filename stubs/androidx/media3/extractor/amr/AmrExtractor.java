/*
 * Stand-in for media3's AmrExtractor (the media engine is not rebuilt).
 */
package androidx.media3.extractor.amr;

import androidx.media3.extractor.Extractor;

public final class AmrExtractor implements Extractor {
}
