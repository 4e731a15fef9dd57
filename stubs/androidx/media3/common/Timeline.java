/*
 * Stand-in for the media engine's Timeline: one window and one period per playlist item, each
 * period identified by its item; loaded items carry their window's start time and liveness.
 */
package androidx.media3.common;

import java.util.ArrayList;
import java.util.List;

public class Timeline {
    public final List<Object> uids;
    public final List<Window> windows = new ArrayList<>();

    public Timeline(List<?> uids) {
        this.uids = new ArrayList<>(uids);
        for (int i = 0; i < uids.size(); i++) {
            windows.add(new Window());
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

    public Window m(int index, Window window, long defaultPositionProjectionUs) {
        Window source = windows.get(index);
        window.f = source.f;
        window.g = source.g;
        window.isLive = source.isLive;
        return window;
    }

    /** Stand-in for the media engine's Timeline.Window: start time and clock offset of one item (ms). */
    public static class Window {
        public long f = C.TIME_UNSET;
        public long g = C.TIME_UNSET;
        public boolean isLive;
    }
}
