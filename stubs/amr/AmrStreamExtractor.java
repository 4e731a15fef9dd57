/*
 * Stand-in for media3's Amr extractor (the media engine is not rebuilt).
 */
package amr;

import extractor.ContainerExtractor;

public final class AmrStreamExtractor implements ContainerExtractor {
}
