/* Stand-in for the media engine's CueGroup, the subtitle cues shown now: no subtitle is shown, so it keeps none. */
package a0;

import java.util.List;

import com.google.common.collect.ImmutableList;

public class d_2 {
    public static final d_2 c = new d_2(ImmutableList.of());
    public static final Object b = c;

    public d_2(List<?> cues) {
    }
}
