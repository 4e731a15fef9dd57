/*
 * An event sink that queues events until the host listens: send and error queue an event and
 * flush, flush delivers the queued events in order to the delegate sink when there is one.
 */
package app.playback.bridge;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

public final class QueuingEventSink {
    public EventChannel.EventSink delegate;
    private final List<Object> queue = new ArrayList<>();

    private static final class ErrorEvent {
        final String code, message;
        final Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    public void send(Object event) {
        queue.add(event);
        flush();
    }

    public void error(String code, String message, Object details) {
        send(new ErrorEvent(code, message, details));
    }

    public void flush() {
        if (delegate == null) {
            return;
        }
        // Taken off the queue first, so a sink that sends an event while it is told of one is safe.
        List<Object> events = new ArrayList<>(queue);
        queue.clear();
        for (Object event : events) {
            if (event instanceof ErrorEvent e) {
                delegate.error(e.code, e.message, e.details);
            } else {
                delegate.success(event);
            }
        }
    }
}
