/*
 * An event sink that queues events until the host listens: c and error queue an event and flush,
 * d delivers the queued events in order to the sink b when there is one.
 */
package e6;

import java.util.ArrayList;
import java.util.List;

public final class s {
    public s4.h_2 b;
    private final List<Object> queue = new ArrayList<>();

    private static final class Error {
        final String code, message;
        final Object details;

        Error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

    public void c(Object event) {
        queue.add(event);
        d();
    }

    public void error(String code, String message, Object details) {
        c(new Error(code, message, details));
    }

    public void d() {
        if (b == null) {
            return;
        }
        for (Object event : queue) {
            if (event instanceof Error e) {
                b.error(e.code, e.message, e.details);
            } else {
                b.success(event);
            }
        }
        queue.clear();
    }
}
