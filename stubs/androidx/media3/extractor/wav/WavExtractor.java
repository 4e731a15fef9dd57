/*
 * Stand-in for media3's WavExtractor (the media engine is not rebuilt).
 */
package androidx.media3.extractor.wav;

import androidx.media3.extractor.Extractor;

public final class WavExtractor implements Extractor {
}
