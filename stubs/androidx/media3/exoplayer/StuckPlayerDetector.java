/* Stand-in for the media engine's stuck-player detector: the listener it keeps on the player and its handler. */
package androidx.media3.exoplayer;

import androidx.media3.common.Player;
import androidx.media3.common.util.SystemHandlerWrapper;

public class StuckPlayerDetector {
    public final SystemHandlerWrapper handler;
    public final ExoPlayerImpl player;
    public final Object listener = new Player.Listener() {};

    public StuckPlayerDetector(ExoPlayerImpl player, SystemHandlerWrapper handler) {
        this.player = player;
        this.handler = handler;
        player.listeners.add(listener);
    }
}
