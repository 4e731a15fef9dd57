/*
 * Tests track objects for the handler's snapshot: kind 0 matches video groups that have c set and
 * more than one track, kind 1 audio entries, and any other kind video entries.
 */
package app.playback.bridge;

import java.util.function.Predicate;

import y.s0_2;
import y.w0_2;

public final class TrackPredicate implements Predicate<Object> {
    public final int kind;

    public TrackPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                final w0_2 group = (w0_2)obj;
                return group.b.c == 2 && group.c && group.a > 1;
            case 1:
                return ((s0_2)obj).a.c == 1;
            default:
                return ((s0_2)obj).a.c == 2;
        }
    }
}
