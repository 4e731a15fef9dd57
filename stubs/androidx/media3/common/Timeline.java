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

    public boolean isEmpty() {
        return uids.isEmpty();
    }

    public int getIndexOfPeriod(Object uid) {
        return uids.indexOf(uid);
    }

    public int getPeriodCount() {
        return windows.size();
    }

    public Window getWindow(int index, Window window, long defaultPositionProjectionUs) {
        Window source = windows.get(index);
        window.windowStartTimeMs = source.windowStartTimeMs;
        window.elapsedRealtimeEpochOffsetMs = source.elapsedRealtimeEpochOffsetMs;
        window.isLive = source.isLive;
        return window;
    }

    /** Stand-in for the media engine's Timeline.Window: start time and clock offset of one item (ms). */
    public static class Window {
        public long windowStartTimeMs = C.TIME_UNSET;
        public long elapsedRealtimeEpochOffsetMs = C.TIME_UNSET;
        public boolean isLive;
    }
}
