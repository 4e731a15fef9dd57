/*
 * Stand-in for media3's DefaultTsPayloadReaderFactory: keeps its flags, the closed-caption formats
 * and the third value the callers pass.
 */
package util;

import java.util.List;

public final class ReaderFactory {
    public final int flags;
    public final List formats;
    public final int extra;

    public ReaderFactory(int flags, List formats, int extra) {
        this.flags = flags;
        this.formats = formats;
        this.extra = extra;
    }
}
