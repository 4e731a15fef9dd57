/*
 * Stand-in for media3's ExtractorsFactory: gives fresh extractors on each call.
 */
package extractor;

public interface ExtractorFactory {
    ContainerExtractor[] createExtractors();
}
