/*
 * Stand-in for the media engine's ListenerSet: events are queued for the listeners present when
 * queued and delivered in order on flush; the player's set then tells each listener the batch ended.
 */
package androidx.media3.common.util;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerSet {
    /** One event, delivered to each listener. */
    public interface Event {
        void invoke(Object listener);
    }

    private final ExoPlayerImpl player;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> queued = new ArrayDeque<>();
    private boolean released;

    /** player: told of each flushed batch through onEvents; null for an analytics set. */
    public ListenerSet(ExoPlayerImpl player) {
        this.player = player;
    }

    public void add(Object listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    public void queueEvent(int flag, Object event) {
        List<Object> targets = new ArrayList<>(listeners);
        queued.add(() -> {
            for (Object listener : targets) {
                ((Event) event).invoke(listener);
            }
        });
    }

    public void flushEvents() {
        if (queued.isEmpty()) {
            return;
        }
        while (!queued.isEmpty()) {
            queued.poll().run();
        }
        if (player != null) {
            for (Object listener : listeners) {
                if (listener instanceof Player.Listener) {
                    ((Player.Listener) listener).onEvents(player);
                }
            }
        }
    }

    public void sendEvent(int flag, Object event) {
        queueEvent(flag, event);
        flushEvents();
    }

    public void release() {
        listeners.clear();
        queued.clear();
        released = true;
    }
}
