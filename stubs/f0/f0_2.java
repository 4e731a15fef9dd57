/*
 * Stand-in for the media engine's player. It keeps the state the app reads and changes (playlist,
 * playback info, volume, repeat mode, speed, audio attributes, surface, tracks and their selection
 * parameters) and tells its listeners of each change. prepare() has the playback thread load the
 * current item through the media-source factory; the result gives the tracks, duration and live
 * window, then the player is ready, and with a surface it reports the decoder and the first frame.
 * While playing with a known duration it ends (or loops, with a repeat mode) at the end. No media
 * is decoded or drawn.
 */
package f0;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import static b0.s0_2.TIME_UNSET;

import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class f0_2 implements ExoPlayer {
    public final b0.m0_2 j;
    public final b0.q_2 m;
    public final g0.g_2 s;
    public final BandwidthMeter u = new BandwidthMeter();
    public final v0.b0_2 mediaSourceFactory;
    public final o0_2 l;
    public final Toggle y_3 = new Toggle();
    public final Toggle z_3 = new Toggle();
    public final Toggle A = new Toggle();
    public final b0.i0_2 D;
    /** No device-id listener is registered by the stand-in. */
    public c4.l_2 E;
    public i1 k0 = new i1(new y.q0_2(List.of()));
    public final y.p0_2 a = new y.p0_2();
    public y.e_2 a0_3 = new y.e_2(0);
    public float b0_3 = 1f;
    public boolean h0;
    public int H;
    public int I;
    /** The surface the player made and owns (released with it); the app's surface is never put here. */
    public Surface T;
    private Surface videoSurface;
    public a0.d_2 d0 = a0.d_2.c;
    public y.p_2 R;
    public c_2 Z;

    private List<y.x_2> playlist = List.of();
    private int currentIndex;
    private int loadGeneration;
    private long durationMs = TIME_UNSET;
    private List<y.t0_2> groups = List.of();
    private y.x0_2 tracks = new y.x0_2(ImmutableList.of());
    private y.v0_2 parameters = new y.v0_2();
    private boolean firstFrameRendered;
    private final Runnable reachEnd = this::reachEnd;

    public f0_2(n_2 builder) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        j = new b0.m0_2(looper, null);
        m = new b0.q_2(this);
        s = new g0.g_2(new b0.m0_2(looper, null));
        u.add(s);
        mediaSourceFactory = (v0.b0_2) ((Supplier<?>) builder.d).get();
        l = new o0_2(this);
        D = new b0.i0_2(this, j);
    }

    /** The player is used on the thread that made it. */
    public void V() {
        if (Looper.myLooper() != j.a.getLooper()) {
            throw new IllegalStateException("Player is accessed on the wrong thread");
        }
    }

    public ArrayList l(List<y.x_2> items) {
        return new ArrayList<>(items);
    }

    public void M(ArrayList sources, int index, long positionMs, boolean resetPosition) {
        playlist = new ArrayList<>(sources);
        currentIndex = index == -1 ? 0 : index;
        i1 info = k0.a();
        info.a = new y.q0_2(playlist);
        info.b = new i1.PeriodId(playlist.isEmpty() ? null : playlist.get(currentIndex));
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
        i1 info = k0.a();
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

    void onLoaded(int generation, v0.b0_2.Loaded loaded) {
        if (generation != loadGeneration || h0) {
            return;
        }
        groups = loaded.groups;
        durationMs = loaded.durationMs;
        y.p0_2 window = k0.a.windows.get(currentIndex);
        window.f = loaded.windowStartMs;
        window.isLive = loaded.live;
        select();
        int trackType = groups.isEmpty() ? -1 : groups.get(0).c;
        s.send(listener -> ((g0.b_2) listener).v(new v0.u_2(trackType)));
        u.sample((int) loaded.elapsedMs, loaded.bytes);
        if (R != null) {
            Z = new c_2();
            String decoder = "StandInDecoder(" + R.p + ")";
            m.c(0, event(listener -> listener.J(SystemClock.elapsedRealtime(), TIME_UNSET, decoder)));
        }
        i1 info = k0.a();
        info.e = 3;
        info.g = false;
        info.q = durationMs == TIME_UNSET ? info.s : durationMs * 1000;
        update(info, 0);
    }

    void onLoadError(int generation, Exception error) {
        if (generation != loadGeneration || h0) {
            return;
        }
        s.send(listener -> ((g0.b_2) listener).B(new s0.g_2(), false));
        m.c(10, event(listener -> listener.onPlayerError(error)));
        i1 info = k0.a();
        info.e = 1;
        info.g = false;
        update(info, 0);
    }

    /** Replaces the playback info and tells the listeners what changed. */
    private void update(i1 info, int playWhenReadyReason) {
        i1 old = k0;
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

    private static b0.q_2.Event event(Consumer<y.j0_2> call) {
        return listener -> call.accept((y.j0_2) listener);
    }

    private void renderFirstFrame() {
        if (k0.e == 3 && videoSurface != null && !firstFrameRendered) {
            firstFrameRendered = true;
            if (Z != null) {
                Z.e++;
            }
            m.c(26, event(y.j0_2::n));
        }
    }

    private void reachEnd() {
        if (H != 0) {
            seek(currentIndex, 0, 0);
            return;
        }
        i1 info = k0.a();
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

    public static i1 E(i1 info, int state) {
        i1 copy = info.a();
        copy.e = state;
        return copy;
    }

    public void T(i1 info, int discontinuityReason, boolean timelineChanged, int playWhenReadyReason,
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

    public y.q0_2 v() {
        return k0.a;
    }

    public int r() {
        return currentIndex;
    }

    public long o(i1 info) {
        return info.positionUs() / 1000;
    }

    public y.x0_2 w() {
        return tracks;
    }

    public y.v0_2 C() {
        return parameters;
    }

    public void setTrackSelectionParameters(y.v0_2 parameters) {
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
        i1 info = k0.a();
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
        y.k0_2 from = new y.k0_2(t());
        y.k0_2 to = new y.k0_2(positionMs == TIME_UNSET ? 0 : positionMs);
        currentIndex = index;
        i1 info = k0.a();
        info.s = to.positionMs * 1000;
        info.q = Math.max(info.q, info.s);
        if (info.e == 4) {
            info.e = 3;
        }
        m.c(11, event(listener -> listener.g(reason, from, to)));
        update(info, 0);
    }

    public void S(int reason, boolean playWhenReady) {
        i1 info = k0.a();
        info.l = playWhenReady;
        update(info, reason);
    }

    /** Picks each group's tracks: overrides first, else the first audio track and the first (or, forced, highest-bitrate) video track; no text. */
    private void select() {
        List<y.w0_2> list = new ArrayList<>();
        R = null;
        for (y.t0_2 group : groups) {
            int count = group.d.length;
            int[] support = new int[count];
            java.util.Arrays.fill(support, 4);
            boolean[] selected = new boolean[count];
            y.s0_2 override = parameters.v.get(group);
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
            list.add(new y.w0_2(group, group.c == 2 && count > 1, support, selected));
        }
        tracks = new y.x0_2(ImmutableList.copyOf(list));
    }
}
