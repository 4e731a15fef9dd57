/*
 * Turns a player's changes into the events the host's video player expects: "initialized" (size
 * and duration) on the first ready state, bufferingStart/bufferingEnd around buffering with a
 * bufferingUpdate, "completed" at the end, isPlayingStateUpdate, and errors on the sink's error path.
 */
package app.playback.bridge;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps two flags across calls: initialized, so the size and duration go out once, and buffering,
 * so start and end events go out only on a change. Every event, errors included, passes through
 * the shared EventStreamHandler's queuing channel.
 */
public final class PlayerEventListener implements Player.Listener {
    private final ExoPlayerImpl player;
    private final EventStreamHandler events;
    private boolean initialized;
    private boolean buffering;

    public PlayerEventListener(ExoPlayerImpl player, EventStreamHandler events) {
        this.player = player;
        this.events = events;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // This runs before the branches, so on entering buffering (state 2) bufferingStart comes
        // before bufferingUpdate, and on leaving it bufferingEnd comes before initialized or
        // completed.
        setBuffering(playbackState == 2);
        if (playbackState == 2) {
            send(Map.of("event", "bufferingUpdate", "values", List.of(List.of(0L, player.getBufferedPosition()))));
        } else if (playbackState == 3 && !initialized) {
            initialized = true;
            // A missing format, or a dimension below zero such as an unknown one, reports 0, so a
            // format with width -1 and height 720 gives 0 by 720.
            Format format = player.videoFormat;
            events.sendInitialized(format == null ? 0 : Math.max(0, format.width), format == null ? 0 : Math.max(0, format.height),
                    player.getDuration(), 0);
        } else if (playbackState == 4) {
            send(Map.of("event", "completed"));
        }
    }

    private void setBuffering(boolean buffering) {
        // Equal values send nothing, so repeated buffering states give a single bufferingStart.
        if (this.buffering != buffering) {
            this.buffering = buffering;
            send(Map.of("event", buffering ? "bufferingStart" : "bufferingEnd"));
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        send(Map.of("event", "isPlayingStateUpdate", "isPlaying", isPlaying));
    }

    @Override
    public void onPlayerError(Exception error) {
        events.channel.error("VideoError", "Video player had error " + error, null);
    }

    private void send(Map<String, Object> event) {
        events.channel.send(new HashMap<>(event));
    }
}
