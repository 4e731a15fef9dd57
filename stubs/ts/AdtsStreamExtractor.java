/*
 * Stand-in for media3's ADTS extractor (the media engine is not rebuilt): keeps its flags.
 */
package ts;

import extractor.ContainerExtractor;

public final class AdtsStreamExtractor implements ContainerExtractor {
    public final int flags;

    public AdtsStreamExtractor(int flags) {
        this.flags = flags;
    }
}
