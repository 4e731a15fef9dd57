/*
 * Stand-in for media3's Wav extractor (the media engine is not rebuilt).
 */
package wav;

import extractor.ContainerExtractor;

public final class WavStreamExtractor implements ContainerExtractor {
}
