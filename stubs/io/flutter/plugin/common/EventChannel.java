/* Stand-in for Flutter's EventChannel: registers a stream handler on the messenger under a name. */
package io.flutter.plugin.common;

public class EventChannel {
    /** Told when the host starts and stops listening. */
    public interface StreamHandler {
        void onListen(EventSink sink);

        void onCancel();
    }

    /** Carries events to the host. */
    public interface EventSink {
        void success(Object event);

        void error(String code, String message, Object details);

        void endOfStream();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.streamHandlers.remove(name);
        } else {
            messenger.streamHandlers.put(name, handler);
        }
    }
}
