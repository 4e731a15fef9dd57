/* Stand-in for the media engine's CueGroup, the subtitle cues shown now: no subtitle is shown, so it keeps none. */
package androidx.media3.common.text;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class CueGroup {
    public static final CueGroup EMPTY_TIME_ZERO = new CueGroup(ImmutableList.of());
    public static final Object EMPTY = EMPTY_TIME_ZERO;

    public CueGroup(List<?> cues) {
    }
}
