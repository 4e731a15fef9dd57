/*
 * Stand-in for media3's Ac4Extractor (the media engine is not rebuilt).
 */
package androidx.media3.extractor.ts;

import androidx.media3.extractor.Extractor;

public final class Ac4Extractor implements Extractor {
}
