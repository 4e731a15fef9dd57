/*
 * Stand-in for media3's AudioRendererEventListener.EventDispatcher: the handler its events are
 * posted to and the listener they are delivered to.
 */
package eventing;

import android.os.Handler;

public final class EventDispatcher {
    public final Handler handler;
    public final AudioEventListener listener;

    public EventDispatcher(Handler handler, AudioEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
