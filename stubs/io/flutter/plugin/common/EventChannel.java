/* Stand-in for Flutter's EventChannel: registers a stream handler on the messenger under a name. */
package io.flutter.plugin.common;

public class EventChannel {
    private final s4.f_2 messenger;
    private final String name;

    public EventChannel(s4.f_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(s4.i_2 handler) {
        if (handler == null) {
            messenger.streamHandlers.remove(name);
        } else {
            messenger.streamHandlers.put(name, handler);
        }
    }
}
