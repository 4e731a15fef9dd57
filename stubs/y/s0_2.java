/* Stand-in for the media engine's TrackSelectionOverride: the tracks of one group to play instead of the automatic choice. */
package y;

import java.util.List;

public class s0_2 {
    public final t0_2 a;
    public final List<Integer> trackIndices;

    public s0_2(t0_2 group, List<Integer> trackIndices) {
        this.a = group;
        this.trackIndices = trackIndices;
    }
}
