/* Stand-in for the media engine's Tracks: the groups of the current item. */
package y;

import com.google.common.collect.ImmutableList;

public class x0_2 {
    public final ImmutableList<w0_2> a;

    public x0_2(ImmutableList<w0_2> groups) {
        this.a = groups;
    }

    /** Whether some track of the type is selected. */
    public boolean a(int type) {
        for (w0_2 group : a) {
            if (group.b.c == type) {
                for (boolean selected : group.e) {
                    if (selected) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
