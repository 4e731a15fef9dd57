/* Stand-in for the media engine's CueGroup, the subtitle cues shown now: no subtitle is shown, so it keeps none. */
package androidx.media3.common.text;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class CueGroup {
    public static final CueGroup c = new CueGroup(ImmutableList.of());
    public static final Object b = c;

    public CueGroup(List<?> cues) {
    }
}
