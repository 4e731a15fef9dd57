/*
 * Stand-in for media3's DefaultTsPayloadReaderFactory: takes its flags, the closed-caption formats
 * and the third value the callers pass; nothing reads them back.
 */
package util;

import java.util.List;

public final class ReaderFactory {
    public ReaderFactory(int flags, List formats, int extra) {
    }
}
