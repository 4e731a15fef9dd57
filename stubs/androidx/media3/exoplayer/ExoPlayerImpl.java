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

public class ExoPlayerImpl implements ExoPlayer {
    public final SystemHandlerWrapper j;
    public final ListenerSet m;
    public final DefaultAnalyticsCollector s;
    public final BandwidthMeter u = new BandwidthMeter();
    public final DefaultMediaSourceFactory mediaSourceFactory;
    public final ExoPlayerImplInternal l;
    public final Toggle y_3 = new Toggle();
    public final Toggle z_3 = new Toggle();
    public final Toggle A = new Toggle();
    public final StuckPlayerDetector D;
    /** No device-id listener is registered by the stand-in. */
    public DeviceIdListener E;
    public PlaybackInfo k0 = new PlaybackInfo(new Timeline(List.of()));
    public final Timeline.Window a = new Timeline.Window();
    public AudioAttributes a0_3 = new AudioAttributes(0);
    public float b0_3 = 1f;
    public boolean h0;
    public int H;
    public int I;
    /** The surface the player made and owns (released with it); the app's surface is never put here. */
    public Surface T;
    private Surface videoSurface;
    public CueGroup d0 = CueGroup.c;
    public Format R;
    public DecoderCounters Z;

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
        j = new SystemHandlerWrapper(looper, null);
        m = new ListenerSet(this);
        s = new DefaultAnalyticsCollector(new SystemHandlerWrapper(looper, null));
        u.add(s);
        mediaSourceFactory = (DefaultMediaSourceFactory) ((Supplier<?>) builder.d).get();
        l = new ExoPlayerImplInternal(this);
        D = new StuckPlayerDetector(this, j);
    }

    /** The player is used on the thread that made it. */
    public void V() {
        if (Looper.myLooper() != j.a.getLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public ArrayList l(List<MediaItem> items) {
        return new ArrayList<>(items);
    }

    public void M(ArrayList sources, int index, long positionMs, boolean resetPosition) {
        playlist = new ArrayList<>(sources);
        currentIndex = index == -1 ? 0 : index;
        PlaybackInfo info = k0.a();
        info.a = new Timeline(playlist);
        info.b = new MediaPeriodId(playlist.isEmpty() ? null : playlist.get(currentIndex));
        info.s = info.q = positionMs == TIME_UNSET ? 0 : positionMs * 1000;
        update(info, 0);
        if (info.e != 1) {
            startLoad();
        }
    }

    public void I() {
        V();
        if (k0.e != 1) {
            return;
        }
        PlaybackInfo info = k0.a();
        info.e = playlist.isEmpty() ? 4 : 2;
        update(info, 0);
        if (!playlist.isEmpty()) {
            startLoad();
        }
    }

    private void startLoad() {
        k0.g = true;
        l.o.b(0, new Object[] {playlist.get(currentIndex), ++loadGeneration}).b();
    }

    void onLoaded(int generation, DefaultMediaSourceFactory.Loaded loaded) {
        if (generation != loadGeneration || h0) {
            return;
        }
        groups = loaded.groups;
        durationMs = loaded.durationMs;
        Timeline.Window window = k0.a.windows.get(currentIndex);
        window.f = loaded.windowStartMs;
        window.isLive = loaded.live;
        select();
        int trackType = groups.isEmpty() ? -1 : groups.get(0).c;
        s.send(listener -> ((AnalyticsListener) listener).v(new MediaLoadData(trackType)));
        u.sample((int) loaded.elapsedMs, loaded.bytes);
        if (R != null) {
            Z = new DecoderCounters();
            String decoder = "StandInDecoder(" + R.p + ")";
            m.c(0, event(listener -> listener.J(SystemClock.elapsedRealtime(), TIME_UNSET, decoder)));
        }
        PlaybackInfo info = k0.a();
        info.e = 3;
        info.g = false;
        info.q = durationMs == TIME_UNSET ? info.s : durationMs * 1000;
        update(info, 0);
    }

    void onLoadError(int generation, Exception error) {
        if (generation != loadGeneration || h0) {
            return;
        }
        s.send(listener -> ((AnalyticsListener) listener).B(new LoadErrorHandlingPolicy.LoadErrorInfo(), false));
        m.c(10, event(listener -> listener.onPlayerError(error)));
        PlaybackInfo info = k0.a();
        info.e = 1;
        info.g = false;
        update(info, 0);
    }

    /** Replaces the playback info and tells the listeners what changed. */
    private void update(PlaybackInfo info, int playWhenReadyReason) {
        PlaybackInfo old = k0;
        info.r = Math.max(0, info.q - info.s);
        info.positionUpdateTimeMs = SystemClock.elapsedRealtime();
        k0 = info;
        if (old.e != info.e) {
            m.c(4, event(listener -> listener.z(info.e)));
        }
        if (old.l != info.l) {
            m.c(5, event(listener -> listener.t(playWhenReadyReason, info.l)));
        }
        if (old.isPlaying() != info.isPlaying()) {
            m.c(7, event(listener -> listener.onIsPlayingChanged(info.isPlaying())));
        }
        renderFirstFrame();
        m.b();
        j.a.removeCallbacks(reachEnd);
        if (info.isPlaying() && durationMs != TIME_UNSET) {
            j.a.postDelayed(reachEnd, (long) (Math.max(0, durationMs - t()) / info.o.speed));
        }
    }

    private static ListenerSet.Event event(Consumer<Player.Listener> call) {
        return listener -> call.accept((Player.Listener) listener);
    }

    private void renderFirstFrame() {
        if (k0.e == 3 && videoSurface != null && !firstFrameRendered) {
            firstFrameRendered = true;
            if (Z != null) {
                Z.e++;
            }
            m.c(26, event(Player.Listener::n));
        }
    }

    private void reachEnd() {
        if (H != 0) {
            seek(currentIndex, 0, 0);
            return;
        }
        PlaybackInfo info = k0.a();
        info.s = durationMs * 1000;
        info.e = 4;
        update(info, 0);
    }

    /** There are no renderers to take the message. */
    public void L(int trackType, Object payload, int messageType) {
    }

    /** The stand-in keeps no set of available commands, so there is nothing to update. */
    public void R() {
    }

    /** The surface comes from a texture, so there are no surface-holder callbacks to remove. */
    public void K() {
    }

    public void J(Object listener) {
        m.remove(listener);
    }

    public static PlaybackInfo E(PlaybackInfo info, int state) {
        PlaybackInfo copy = info.a();
        copy.e = state;
        return copy;
    }

    public void T(PlaybackInfo info, int discontinuityReason, boolean timelineChanged, int playWhenReadyReason,
                  long discontinuityPositionMs, int mediaItemTransitionReason) {
        update(info, playWhenReadyReason);
    }

    public int A() {
        return k0.e;
    }

    public boolean z() {
        return k0.l;
    }

    public boolean e() {
        return k0.isPlaying();
    }

    public boolean d() {
        return !k0.a.p() && k0.a.windows.get(currentIndex).isLive;
    }

    public long t() {
        long positionMs = k0.positionUs() / 1000;
        return durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public long getBufferedPosition() {
        return k0.q / 1000;
    }

    public Timeline v() {
        return k0.a;
    }

    public int r() {
        return currentIndex;
    }

    public long o(PlaybackInfo info) {
        return info.positionUs() / 1000;
    }

    public Tracks w() {
        return tracks;
    }

    public TrackSelectionParameters C() {
        return parameters;
    }

    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        V();
        this.parameters = parameters;
        select();
    }

    public void setVideoSurface(Surface surface) {
        V();
        videoSurface = surface;
        // The engine reports the size of a given surface as unknown (-1), and 0 without one.
        int size = surface == null ? 0 : -1;
        m.c(24, event(listener -> listener.h(size, size)));
        renderFirstFrame();
        m.b();
    }

    public void Q(Object error) {
        loadGeneration++;
        PlaybackInfo info = k0.a();
        info.e = 1;
        info.g = false;
        info.q = info.s;
        firstFrameRendered = false;
        update(info, 0);
    }

    public void h(int index, long positionMs) {
        seek(index, positionMs, 1);
    }

    /** Discontinuity reason 1 for a seek, 0 for the automatic jump back when looping. */
    private void seek(int index, long positionMs, int reason) {
        V();
        Player.PositionInfo from = new Player.PositionInfo(t());
        Player.PositionInfo to = new Player.PositionInfo(positionMs == TIME_UNSET ? 0 : positionMs);
        currentIndex = index;
        PlaybackInfo info = k0.a();
        info.s = to.positionMs * 1000;
        info.q = Math.max(info.q, info.s);
        if (info.e == 4) {
            info.e = 3;
        }
        m.c(11, event(listener -> listener.g(reason, from, to)));
        update(info, 0);
    }

    public void S(int reason, boolean playWhenReady) {
        PlaybackInfo info = k0.a();
        info.l = playWhenReady;
        update(info, reason);
    }

    /** Picks each group's tracks: overrides first, else the first audio track and the first (or, forced, highest-bitrate) video track; no text. */
    private void select() {
        List<Tracks.Group> list = new ArrayList<>();
        R = null;
        for (TrackGroup group : groups) {
            int count = group.d.length;
            int[] support = new int[count];
            java.util.Arrays.fill(support, 4);
            boolean[] selected = new boolean[count];
            TrackSelectionOverride override = parameters.v.get(group);
            if (parameters.disabledTypes.contains(group.c)) {
                // nothing of this type plays
            } else if (override != null) {
                override.trackIndices.forEach(index -> selected[index] = true);
            } else if (group.c == 2) {
                int best = 0;
                for (int i = 1; i < count && parameters.u; i++) {
                    best = group.d[i].k > group.d[best].k ? i : best;
                }
                selected[best] = true;
            } else if (group.c == 1) {
                selected[0] = true;
            }
            for (int i = 0; i < count; i++) {
                if (group.c == 2 && selected[i]) {
                    R = group.d[i];
                }
            }
            list.add(new Tracks.Group(group, group.c == 2 && count > 1, support, selected));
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
