/*
 * Stand-in for the media engine's Timeline: one window and one period per playlist item, each
 * period identified by its item; loaded items carry their window's start time and liveness.
 */
package y;

import java.util.ArrayList;
import java.util.List;

public class q0_2 {
    public final List<Object> uids;
    public final List<p0_2> windows = new ArrayList<>();

    public q0_2(List<?> uids) {
        this.uids = new ArrayList<>(uids);
        for (int i = 0; i < uids.size(); i++) {
            windows.add(new p0_2());
        }
    }

    public boolean p() {
        return uids.isEmpty();
    }

    public int b(Object uid) {
        return uids.indexOf(uid);
    }

    public int o() {
        return windows.size();
    }

    public p0_2 m(int index, p0_2 window, long defaultPositionProjectionUs) {
        p0_2 source = windows.get(index);
        window.f = source.f;
        window.g = source.g;
        window.isLive = source.isLive;
        return window;
    }
}
