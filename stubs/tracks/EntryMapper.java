/*
 * Stand-in for a media3 mapping lambda used in list transforms: the media engine is not rebuilt,
 * so an entry is passed on as it is.
 */
package tracks;

import com.google.common.base.Function;

public final class EntryMapper implements Function<Object, Object> {
    public EntryMapper(int kind) {
    }

    @Override
    public Object apply(Object entry) {
        return entry;
    }
}
