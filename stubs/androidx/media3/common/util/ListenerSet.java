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

    /** player: told of each flushed batch through E; null for an analytics set. */
    public ListenerSet(ExoPlayerImpl player) {
        this.player = player;
    }

    public void a(Object listener) {
        if (!released) {
            listeners.add(listener);
        }
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    public void c(int flag, Object event) {
        List<Object> targets = new ArrayList<>(listeners);
        queued.add(() -> {
            for (Object listener : targets) {
                ((Event) event).invoke(listener);
            }
        });
    }

    public void b() {
        if (queued.isEmpty()) {
            return;
        }
        while (!queued.isEmpty()) {
            queued.poll().run();
        }
        if (player != null) {
            for (Object listener : listeners) {
                if (listener instanceof Player.Listener) {
                    ((Player.Listener) listener).E(player);
                }
            }
        }
    }

    public void e(int flag, Object event) {
        c(flag, event);
        b();
    }

    public void d() {
        listeners.clear();
        queued.clear();
        released = true;
    }
}
