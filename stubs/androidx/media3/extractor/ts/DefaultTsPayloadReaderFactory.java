/*
 * Stand-in for media3's DefaultTsPayloadReaderFactory: takes its flags, the closed-caption formats
 * and the third value the callers pass; nothing reads them back.
 */
package androidx.media3.extractor.ts;

import java.util.List;

public final class DefaultTsPayloadReaderFactory {
    public DefaultTsPayloadReaderFactory(int flags, List formats, int extra) {
    }
}
