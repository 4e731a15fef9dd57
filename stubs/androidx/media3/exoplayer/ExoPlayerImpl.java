/*
 * Stand-in for the media engine's player. It keeps the state the app reads and changes (playlist,
 * playback info, volume, repeat mode, speed, audio attributes, surface, tracks and their selection
 * parameters) and tells its listeners of each change. prepare() has the playback thread load the
 * current item through the media-source factory; the result gives the tracks, duration and live
 * window, then the player is ready, and with a surface it reports the decoder and the first frame.
 * While playing with a known duration it ends (or loops, with a repeat mode) at the end. No media
 * is decoded or drawn.
 */
package androidx.media3.exoplayer;

import static androidx.media3.common.C.TIME_UNSET;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaPeriodId;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Unlike media3, where an internal player and its renderers drive playback, this stub makes every
 * state change on the application thread through update, and it drops any load result whose
 * generation number no longer matches the latest request.
 */
public class ExoPlayerImpl implements ExoPlayer {
    public final SystemHandlerWrapper playbackInfoUpdateHandler;
    public final ListenerSet listeners;
    public final DefaultAnalyticsCollector analyticsCollector;
    public final BandwidthMeter bandwidthMeter = new BandwidthMeter();
    public final DefaultMediaSourceFactory mediaSourceFactory;
    public final ExoPlayerImplInternal internalPlayer;
    public final Toggle wakeLockManager = new Toggle();
    public final Toggle wifiLockManager = new Toggle();
    public final Toggle audioBecomingNoisyManager = new Toggle();
    public final StuckPlayerDetector stuckPlayerDetector;
    /** No device-id listener is registered by the stand-in. */
    public DeviceIdListener deviceIdListener;
    public PlaybackInfo playbackInfo = new PlaybackInfo(new Timeline(List.of()));
    public final Timeline.Window window = new Timeline.Window();
    public AudioAttributes audioAttributes = new AudioAttributes(0);
    public float volume = 1f;
    public boolean playerReleased;
    public int repeatMode;
    public int pendingOperationAcks;
    /** The surface the player made and owns (released with it); the app's surface is never put here. */
    public Surface ownedSurface;
    private Surface videoSurface;
    public CueGroup currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
    public Format videoFormat;
    public DecoderCounters videoDecoderCounters;

    private List<MediaItem> playlist = List.of();
    private int currentIndex;
    private int loadGeneration;
    private long durationMs = TIME_UNSET;
    private List<TrackGroup> groups = List.of();
    private Tracks tracks = new Tracks(ImmutableList.of());
    private TrackSelectionParameters parameters = new TrackSelectionParameters();
    private boolean firstFrameRendered;
    private final Runnable reachEnd = this::reachEnd;

    public ExoPlayerImpl(ExoPlayer.Builder builder) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        playbackInfoUpdateHandler = new SystemHandlerWrapper(looper, null);
        listeners = new ListenerSet(this);
        analyticsCollector = new DefaultAnalyticsCollector(new SystemHandlerWrapper(looper, null));
        bandwidthMeter.addEventListener(analyticsCollector);
        // Only the media-source factory supplier is read; the load-control supplier and the
        // builder's other settings have no effect here, unlike media3, which builds the player
        // from them.
        mediaSourceFactory = (DefaultMediaSourceFactory) ((Supplier<?>) builder.mediaSourceFactorySupplier).get();
        internalPlayer = new ExoPlayerImplInternal(this);
        stuckPlayerDetector = new StuckPlayerDetector(this, playbackInfoUpdateHandler);
    }

    /** The player is used on the thread that made it. */
    public void verifyApplicationThread() {
        if (Looper.myLooper() != playbackInfoUpdateHandler.handler.getLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    /**
     * The media items themselves stand in for media sources, whereas media3 turns each item into a
     * MediaSource through the factory.
     */
    public ArrayList createMediaSources(List<MediaItem> items) {
        return new ArrayList<>(items);
    }

    public void setMediaSourcesInternal(ArrayList sources, int index, long positionMs, boolean resetPosition) {
        playlist = new ArrayList<>(sources);
        currentIndex = index == -1 ? 0 : index;
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.timeline = new Timeline(playlist);
        info.periodId = new MediaPeriodId(playlist.isEmpty() ? null : playlist.get(currentIndex));
        info.positionUs = info.bufferedPositionUs = positionMs == TIME_UNSET ? 0 : positionMs * 1000;
        update(info, 0);
        if (info.playbackState != 1) {
            startLoad();
        }
    }

    public void prepare() {
        verifyApplicationThread();
        if (playbackInfo.playbackState != 1) {
            return;
        }
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.playbackState = playlist.isEmpty() ? 4 : 2;
        update(info, 0);
        if (!playlist.isEmpty()) {
            startLoad();
        }
    }

    private void startLoad() {
        playbackInfo.isLoading = true;
        internalPlayer.handler.obtainMessage(0, new Object[] {playlist.get(currentIndex), ++loadGeneration}).sendToTarget();
    }

    void onLoaded(int generation, DefaultMediaSourceFactory.Loaded loaded) {
        if (generation != loadGeneration || playerReleased) {
            return;
        }
        groups = loaded.groups;
        durationMs = loaded.durationMs;
        Timeline.Window window = playbackInfo.timeline.windows.get(currentIndex);
        window.windowStartTimeMs = loaded.windowStartMs;
        window.isLive = loaded.live;
        select();
        int trackType = groups.isEmpty() ? -1 : groups.get(0).type;
        analyticsCollector.send(listener -> ((AnalyticsListener) listener).onLoadCompleted(new MediaLoadData(trackType)));
        bandwidthMeter.sample((int) loaded.elapsedMs, loaded.bytes);
        if (videoFormat != null) {
            videoDecoderCounters = new DecoderCounters();
            String decoder = "StandInDecoder(" + videoFormat.codecs + ")";
            listeners.queueEvent(0, event(listener -> listener.onVideoDecoderInitialized(SystemClock.elapsedRealtime(), TIME_UNSET, decoder)));
        }
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.playbackState = 3;
        info.isLoading = false;
        info.bufferedPositionUs = durationMs == TIME_UNSET ? info.positionUs : durationMs * 1000;
        update(info, 0);
    }

    void onLoadError(int generation, Exception error) {
        if (generation != loadGeneration || playerReleased) {
            return;
        }
        analyticsCollector.send(listener -> ((AnalyticsListener) listener).onLoadError(new LoadErrorHandlingPolicy.LoadErrorInfo(), false));
        listeners.queueEvent(10, event(listener -> listener.onPlayerError(error)));
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.playbackState = 1;
        info.isLoading = false;
        update(info, 0);
    }

    /** Replaces the playback info and tells the listeners what changed. */
    private void update(PlaybackInfo info, int playWhenReadyReason) {
        PlaybackInfo old = playbackInfo;
        info.totalBufferedDurationUs = Math.max(0, info.bufferedPositionUs - info.positionUs);
        info.positionUpdateTimeMs = SystemClock.elapsedRealtime();
        playbackInfo = info;
        // Only changes to playback state, play-when-ready and is-playing raise events here;
        // timeline and loading changes raise none, unlike media3, which reports both.
        if (old.playbackState != info.playbackState) {
            listeners.queueEvent(4, event(listener -> listener.onPlaybackStateChanged(info.playbackState)));
        }
        if (old.playWhenReady != info.playWhenReady) {
            listeners.queueEvent(5, event(listener -> listener.onPlayWhenReadyChanged(playWhenReadyReason, info.playWhenReady)));
        }
        if (old.isPlaying() != info.isPlaying()) {
            listeners.queueEvent(7, event(listener -> listener.onIsPlayingChanged(info.isPlaying())));
        }
        renderFirstFrame();
        listeners.flushEvents();
        playbackInfoUpdateHandler.handler.removeCallbacks(reachEnd);
        if (info.isPlaying() && durationMs != TIME_UNSET) {
            playbackInfoUpdateHandler.handler.postDelayed(reachEnd, (long) (Math.max(0, durationMs - getCurrentPosition()) / info.playbackParameters.speed));
        }
    }

    private static ListenerSet.Event event(Consumer<Player.Listener> call) {
        return listener -> call.accept((Player.Listener) listener);
    }

    private void renderFirstFrame() {
        if (playbackInfo.playbackState == 3 && videoSurface != null && !firstFrameRendered) {
            firstFrameRendered = true;
            if (videoDecoderCounters != null) {
                videoDecoderCounters.renderedOutputBufferCount++;
            }
            listeners.queueEvent(26, event(Player.Listener::onRenderedFirstFrame));
        }
    }

    private void reachEnd() {
        // Any nonzero repeat mode replays the current item, whereas media3's repeat-all mode moves
        // on to the next item of a longer playlist.
        if (repeatMode != 0) {
            seek(currentIndex, 0, 0);
            return;
        }
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.positionUs = durationMs * 1000;
        info.playbackState = 4;
        update(info, 0);
    }

    /** There are no renderers to take the message. */
    public void sendRendererMessage(int trackType, Object payload, int messageType) {
    }

    /** The stand-in keeps no set of available commands, so there is nothing to update. */
    public void updateAvailableCommands() {
    }

    /** The surface comes from a texture, so there are no surface-holder callbacks to remove. */
    public void removeSurfaceCallbacks() {
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public static PlaybackInfo maskPlaybackState(PlaybackInfo info, int state) {
        PlaybackInfo copy = info.copyWithEstimatedPosition();
        copy.playbackState = state;
        return copy;
    }

    public void updatePlaybackInfo(PlaybackInfo info, int discontinuityReason, boolean timelineChanged, int playWhenReadyReason,
                  long discontinuityPositionMs, int mediaItemTransitionReason) {
        // The discontinuity, timeline and media-item transition arguments are ignored, so no
        // discontinuity or transition event is sent, unlike media3.
        update(info, playWhenReadyReason);
    }

    public int getPlaybackState() {
        return playbackInfo.playbackState;
    }

    public boolean getPlayWhenReady() {
        return playbackInfo.playWhenReady;
    }

    public boolean isPlaying() {
        return playbackInfo.isPlaying();
    }

    public boolean isCurrentMediaItemLive() {
        return !playbackInfo.timeline.isEmpty() && playbackInfo.timeline.windows.get(currentIndex).isLive;
    }

    public long getCurrentPosition() {
        long positionMs = playbackInfo.getEstimatedPositionUs() / 1000;
        return durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public long getBufferedPosition() {
        return playbackInfo.bufferedPositionUs / 1000;
    }

    public Timeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    public int getCurrentMediaItemIndex() {
        return currentIndex;
    }

    public long getContentPositionInternal(PlaybackInfo info) {
        return info.getEstimatedPositionUs() / 1000;
    }

    public Tracks getCurrentTracks() {
        return tracks;
    }

    public TrackSelectionParameters getTrackSelectionParameters() {
        return parameters;
    }

    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        verifyApplicationThread();
        this.parameters = parameters;
        select();
    }

    public void setVideoSurface(Surface surface) {
        verifyApplicationThread();
        videoSurface = surface;
        // The engine reports the size of a given surface as unknown (-1), and 0 without one.
        int size = surface == null ? 0 : -1;
        listeners.queueEvent(24, event(listener -> listener.onSurfaceSizeChanged(size, size)));
        renderFirstFrame();
        listeners.flushEvents();
    }

    public void stopInternal(Object error) {
        loadGeneration++;
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.playbackState = 1;
        info.isLoading = false;
        info.bufferedPositionUs = info.positionUs;
        firstFrameRendered = false;
        update(info, 0);
    }

    public void seekTo(int index, long positionMs) {
        seek(index, positionMs, 1);
    }

    /** Discontinuity reason 1 for a seek, 0 for the automatic jump back when looping. */
    private void seek(int index, long positionMs, int reason) {
        verifyApplicationThread();
        Player.PositionInfo from = new Player.PositionInfo(getCurrentPosition());
        Player.PositionInfo to = new Player.PositionInfo(positionMs == TIME_UNSET ? 0 : positionMs);
        // Changing the index starts no load, so tracks and duration stay those of the last loaded
        // item, unlike media3, which prepares the newly chosen item.
        currentIndex = index;
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.positionUs = to.positionMs * 1000;
        info.bufferedPositionUs = Math.max(info.bufferedPositionUs, info.positionUs);
        if (info.playbackState == 4) {
            info.playbackState = 3;
        }
        listeners.queueEvent(11, event(listener -> listener.onPositionDiscontinuity(reason, from, to)));
        update(info, 0);
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        PlaybackInfo info = playbackInfo.copyWithEstimatedPosition();
        info.playWhenReady = playWhenReady;
        update(info, reason);
    }

    /** Picks each group's tracks: overrides first, else the first audio track and the first (or, forced, highest-bitrate) video track; no text. */
    private void select() {
        List<Tracks.Group> list = new ArrayList<>();
        videoFormat = null;
        for (TrackGroup group : groups) {
            int count = group.formats.length;
            int[] support = new int[count];
            // Every track is reported as handled (4), whatever its format, unlike media3, which
            // takes each track's support from the renderers' capabilities.
            java.util.Arrays.fill(support, 4);
            boolean[] selected = new boolean[count];
            TrackSelectionOverride override = parameters.overrides.get(group);
            if (parameters.disabledTrackTypes.contains(group.type)) {
                // nothing of this type plays
            } else if (override != null) {
                override.trackIndices.forEach(index -> selected[index] = true);
            } else if (group.type == 2) {
                int best = 0;
                for (int i = 1; i < count && parameters.forceHighestSupportedBitrate; i++) {
                    best = group.formats[i].bitrate > group.formats[best].bitrate ? i : best;
                }
                selected[best] = true;
            } else if (group.type == 1) {
                selected[0] = true;
            }
            for (int i = 0; i < count; i++) {
                if (group.type == 2 && selected[i]) {
                    videoFormat = group.formats[i];
                }
            }
            list.add(new Tracks.Group(group, group.type == 2 && count > 1, support, selected));
        }
        tracks = new Tracks(ImmutableList.copyOf(list));
    }

    /** Stand-in for the media engine's volume-changed event; no listener of the app takes it. */
    public static class VolumeChangedEvent implements ListenerSet.Event {
        public VolumeChangedEvent(float volume) {
        }

        public void invoke(Object listener) {
        }
    }

    /** Stand-in for the media engine's int-valued events (kind 0: repeat mode changed); no listener of the app takes them. */
    public static class IntValueEvent implements ListenerSet.Event {
        public IntValueEvent(int value, int kind) {
        }

        public void invoke(Object listener) {
        }
    }

    /** Stand-in for the media engine's object-valued events (kind 6: audio attributes changed); no listener of the app takes them. */
    public static class ObjectValueEvent implements ListenerSet.Event {
        public ObjectValueEvent(int kind, Object value) {
        }

        public void invoke(Object listener) {
        }
    }

    /** Stand-in for the media engine's fixed events; kind 8 is the release-timeout player error, the only one used. */
    public static class FixedEvent implements ListenerSet.Event {
        public final int kind;

        public FixedEvent(int kind) {
            this.kind = kind;
        }

        public void invoke(Object listener) {
            if (kind == 8 && listener instanceof Player.Listener) {
                ((Player.Listener) listener).onPlayerError(new TimeoutException("Player release timed out"));
            }
        }
    }
}
