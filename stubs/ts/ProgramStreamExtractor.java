/*
 * Stand-in for media3's Program extractor (the media engine is not rebuilt).
 */
package ts;

import extractor.ContainerExtractor;

public final class ProgramStreamExtractor implements ContainerExtractor {
}
