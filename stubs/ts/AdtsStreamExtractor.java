/*
 * Stand-in for media3's ADTS extractor (the media engine is not rebuilt): takes its flags;
 * nothing reads them back.
 */
package ts;

import extractor.ContainerExtractor;

public final class AdtsStreamExtractor implements ContainerExtractor {
    public AdtsStreamExtractor(int flags) {
    }
}
