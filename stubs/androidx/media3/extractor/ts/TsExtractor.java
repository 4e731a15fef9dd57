/*
 * Stand-in for media3's TsExtractor, the transport stream extractor (the media engine is not
 * rebuilt): takes the mode, flags, subtitle parser factory, timestamp adjuster and payload reader
 * factory the caller passes; nothing reads them back.
 */
package androidx.media3.extractor.ts;

import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.text.SubtitleParser;

public final class TsExtractor implements Extractor {
    public TsExtractor(int mode, int flags, SubtitleParser.Factory subtitleParserFactory, TimestampAdjuster timestampAdjuster,
            DefaultTsPayloadReaderFactory payloadReaderFactory) {
    }
}
