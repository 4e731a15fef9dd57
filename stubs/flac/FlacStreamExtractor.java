/*
 * Stand-in for media3's Flac extractor (the media engine is not rebuilt).
 */
package flac;

import extractor.ContainerExtractor;

public final class FlacStreamExtractor implements ContainerExtractor {
}
