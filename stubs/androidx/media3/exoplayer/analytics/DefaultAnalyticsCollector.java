/* Stand-in for the media engine's analytics collector: its listeners and the thread they are called on. */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.SystemHandlerWrapper;

public class DefaultAnalyticsCollector {
    public final ListenerSet listeners = new ListenerSet(null);
    public final SystemHandlerWrapper handler;

    public DefaultAnalyticsCollector(SystemHandlerWrapper handler) {
        this.handler = handler;
    }

    /** Tells every analytics listener of one event now. */
    public void send(ListenerSet.Event event) {
        listeners.sendEvent(0, event);
    }

    public void release() {
        listeners.release();
    }
}
