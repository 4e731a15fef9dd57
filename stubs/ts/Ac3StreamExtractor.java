/*
 * Stand-in for media3's Ac3 extractor (the media engine is not rebuilt).
 */
package ts;

import extractor.ContainerExtractor;

public final class Ac3StreamExtractor implements ContainerExtractor {
}
