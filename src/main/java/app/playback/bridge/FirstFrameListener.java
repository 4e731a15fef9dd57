/*
 * Forwards each map it receives to sink.invokeMethod under the name firstFrame; the handler installs one as
 * its startup callback.
 */
package app.playback.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.function.Consumer;

public final class FirstFrameListener implements Consumer {
    public final MethodChannel sink;

    public FirstFrameListener(MethodChannel sink) {
        this.sink = sink;
    }

    @Override
    public final void accept(Object o) {
        Map map = (Map) o;
        this.sink.invokeMethod("firstFrame", map, null);
    }
}
