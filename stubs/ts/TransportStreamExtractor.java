/*
 * Stand-in for media3's transport stream extractor (the media engine is not rebuilt): keeps the
 * mode, flags, subtitle parser factory, timestamp offset and payload reader factory it is given.
 */
package ts;

import common.ParserFactory;
import extractor.ContainerExtractor;
import util.ReaderFactory;
import util.TimestampOffset;

public final class TransportStreamExtractor implements ContainerExtractor {
    public final int mode;
    public final int flags;
    public final ParserFactory parserFactory;
    public final TimestampOffset timestampOffset;
    public final ReaderFactory readerFactory;

    public TransportStreamExtractor(int mode, int flags, ParserFactory parserFactory, TimestampOffset timestampOffset,
            ReaderFactory readerFactory) {
        this.mode = mode;
        this.flags = flags;
        this.parserFactory = parserFactory;
        this.timestampOffset = timestampOffset;
        this.readerFactory = readerFactory;
    }
}
