/*
 * Stand-in for media3's transport stream extractor (the media engine is not rebuilt): takes the
 * mode, flags, subtitle parser factory, timestamp offset and payload reader factory the caller
 * passes; nothing reads them back.
 */
package ts;

import common.ParserFactory;
import extractor.ContainerExtractor;
import util.ReaderFactory;
import util.TimestampOffset;

public final class TransportStreamExtractor implements ContainerExtractor {
    public TransportStreamExtractor(int mode, int flags, ParserFactory parserFactory, TimestampOffset timestampOffset,
            ReaderFactory readerFactory) {
    }
}
