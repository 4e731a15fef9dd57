/*
 * Stand-in for media3's Ac4 extractor (the media engine is not rebuilt).
 */
package ts;

import extractor.ContainerExtractor;

public final class Ac4StreamExtractor implements ContainerExtractor {
}
