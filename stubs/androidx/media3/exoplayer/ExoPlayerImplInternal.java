/*
 * Stand-in for the media engine's internal player: a playback thread that keeps the state the
 * player sends it (repeat mode 11, volume 32; speed 4 and audio attributes 31 have nothing to apply
 * them to), loads items (0) and hands the result back to the player's thread, and stops on release (7).
 */
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.io.IOException;

public class ExoPlayerImplInternal implements Handler.Callback {
    public final Looper playbackLooper;
    public final SystemHandlerWrapper handler;
    public boolean released;
    /** The clock of the release wait; the stand-in waits on the system clock. */
    public final Object clock = null;
    public final long releaseTimeoutMs = 500;

    public volatile float volume = 1f;
    public volatile int repeatMode;

    private final ExoPlayerImpl player;

    public ExoPlayerImplInternal(ExoPlayerImpl player) {
        this.player = player;
        HandlerThread thread = new HandlerThread("ExoPlayer:Playback");
        thread.start();
        this.playbackLooper = thread.getLooper();
        this.handler = new SystemHandlerWrapper(playbackLooper, this);
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                Object[] load = (Object[]) message.obj;
                int generation = (Integer) load[1];
                try {
                    DefaultMediaSourceFactory.Loaded loaded = player.mediaSourceFactory.load((MediaItem) load[0]);
                    player.playbackInfoUpdateHandler.post(() -> player.onLoaded(generation, loaded));
                } catch (IOException | RuntimeException e) {
                    player.playbackInfoUpdateHandler.post(() -> player.onLoadError(generation, e));
                }
                break;
            case 7:
                ((ConditionVariable) message.obj).open();
                playbackLooper.quitSafely();
                break;
            case 11:
                repeatMode = message.arg1;
                break;
            case 32:
                volume = (Float) message.obj;
                break;
            default:
                return false;
        }
        return true;
    }
}
