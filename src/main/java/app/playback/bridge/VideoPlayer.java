/*
 * Builds and drives one media player for a Flutter texture: the constructor assembles the engine,
 * registers PlaybackMetrics and the subclass's event listener, loads the source and applies audio
 * attributes. setVolume, setPlaybackSpeed and setLooping change engine state and skip values that
 * are unchanged. setupChannels binds the seven instance API channels to an instance, or unbinds
 * them when given null, and dispose does that unbinding through pendingRelease before releasing
 * the engine and resetting its state to idle.
 */
package app.playback.bridge;

import android.content.Context;
import android.os.Build;
import android.view.Surface;

import androidx.media3.exoplayer.ExoPlayer;

import b0.l0_2;
import b0.m0_2;
import b0.s0_2;
import b0.w0_2;

import f0.d0_2;
import f0.f0_2;
import f0.i1;
import f0.o0_2;

import io.flutter.view.TextureRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import v0.b0_2;

import y.g0_2;

/**
 * Subclasses supply the event listener; the rest of the player lifecycle lives here.
 */
public abstract class VideoPlayer {
    public final EventStreamHandler eventHandler;
    public final ExoPlayer player;
    public final TextureRegistry.SurfaceProducer surfaceProducer;
    public final PlaybackMetrics metrics = new PlaybackMetrics();
    /**
     * Registration undone by {@link #dispose()}: the owning player, a channel, the messenger
     * and the channel suffix. Null when there is nothing to undo.
     */
    public y0.e_2 pendingRelease;

    /**
     * Called from the constructor, so subclass fields are not yet assigned when it runs.
     */
    public abstract PlayerEventListener createEventListener(ExoPlayer player, TextureRegistry.SurfaceProducer surfaceProducer);

    public VideoPlayer(EventStreamHandler eventHandler,
                          y.x_2 source,
                          w0_2 mixWithOthers,
                          TextureRegistry.SurfaceProducer surfaceProducer,
                          a5.f_2 options
    ) {
        this.eventHandler = eventHandler;
        this.surfaceProducer = surfaceProducer;

        Context context = options.b;
        k1.e_2 asset = options.c;
        b1.g_2 renderersFactory = new b1.g_2(context, context);
        renderersFactory.i = true;
        f0.n_2 builder = new f0.n_2(context, renderersFactory);
        b0_2 mediaSourceFactory = asset.c(context);
        // Each builder field is set only after checking that w is still false, and w is then set,
        // so the builder is used for exactly one engine.
        Preconditions.checkState(!builder.w);
        builder.d = new f0.l_2(1, mediaSourceFactory);
        playback.LoadConfig loadControl = app.webview.ChannelUtils.createConfig(context, asset.i());
        Preconditions.checkState(!builder.w);
        builder.f = new f0.l_2(0, loadControl);
        Preconditions.checkState(!builder.w);
        builder.w = true;
        f0_2 engine = new f0_2(builder);
        this.player = engine;

        b0.q_2 listeners = engine.m;
        // The metrics object is registered both with the player listener set and with engine.s.f,
        // which matches its two implemented interfaces.
        listeners.a(metrics);
        engine.s.f.a(metrics);

        y.u_2 mediaItem = source.b;
        Object tag = mediaItem == null ? null : mediaItem.e;
        // A StartPosition tag selects item index 0 at its offset; without one, index -1, the unset
        // time and true are passed instead.
        if (tag instanceof StartPosition sp) {
            long startPosition = sp.startPositionMs;
            ImmutableList trackGroups = ImmutableList.of(source);
            engine.V();
            ArrayList renderers = engine.l(
                    trackGroups);
            engine.V();
            engine.M(
                    renderers,
                    0,
                    startPosition, false);
        } else {
            ImmutableList trackGroups = ImmutableList.of(source);
            engine.V();
            ArrayList renderers = engine.l(
                    trackGroups);
            engine.V();
            // No start index, unset start position (C.TIME_UNSET)
            engine.M(
                    renderers,
                    -1,
                    -9223372036854775807L, true);
        }
        engine.I();
        PlayerEventListener eventListener = createEventListener(player, surfaceProducer);
        listeners.a(eventListener);

        // Audio focus is handled only when not mixing with other audio.
        int mixFlag = mixWithOthers.a ? 1 : 0;
        y.e_2 audioAttributes = new y.e_2(3);
        // Focus handling is 1 when not mixing and 0 when mixing.
        int handleAudioFocus = mixFlag ^ 1;
        engine.V();
        // h0 is the flag dispose sets; once it is set, no audio attributes are applied.
        if (engine.h0) {
            return;
        }
        // Event 20 is queued only when the attributes actually changed.
        if (!Objects.equals(engine.a0_3, audioAttributes)) {
            engine.a0_3 = audioAttributes;
            engine.L(1, audioAttributes, 3);
            listeners.c(20, new b2.k(6, audioAttributes));
        }
        y.e_2 currentAttributes = engine.a0_3;
        m0_2 playbackHandler = engine.l.o;
        l0_2 message = m0_2.c();
        // Message 31 carries the focus flag as its first argument and the current attributes as
        // its object.
        message.a = playbackHandler.a.obtainMessage(31, handleAudioFocus, 0, currentAttributes);
        message.b();
        listeners.b();
    }

    public void dispose() {
        // Unbinding happens first: the stats callback is dropped, the channel handler cleared, and
        // every instance channel for the suffix unregistered by passing null.
        y0.e_2 pending = pendingRelease;
        if (pending != null) {
            VideoPlayer owner = (VideoPlayer) pending.j;
            c0.p_2 channel = (c0.p_2) pending.k;
            s4.f_2 messenger = (s4.f_2) pending.l;
            String suffix = pending.i;
            owner.metrics.statsCallback = null;
            channel.r(null);
            setupChannels(messenger, suffix, null);
        }
        f0_2 engine = (f0_2) player;
        StringBuilder builder = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(engine)))
                .append(" [AndroidXMedia3/1.11.1] [").append(s0_2.a_3).append("] [");
        String modules;
        synchronized (y.y_2.class) {
            modules = y.y_2.b;
        }
        b0.a_2.j("ExoPlayerImpl", builder.append(modules).append("]").toString());
        engine.V();
        engine.y_3.c();
        engine.z_3.b(false);
        engine.A.a(false);
        c4.l_2 deviceIdListener = engine.E;
        if (deviceIdListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Context context = (Context) ((WeakReference) deviceIdListener.j).get();
            if (context != null) {
                context.unregisterDeviceIdChangeListener((d0_2) deviceIdListener.k);
            }
        }
        b0.i0_2 receiver = engine.D;
        receiver.f.e();
        receiver.a.J(receiver.b);
        o0_2 internalPlayer = engine.l;
        boolean released;
        // Release message 7 is sent only if it has not been sent before and the internal thread is
        // alive; otherwise the release counts as done.
        if (!internalPlayer.R && internalPlayer.q.getThread().isAlive()) {
            internalPlayer.R = true;
            b0.g_2 releasedCondition = new b0.g_2(internalPlayer.w);
            internalPlayer.o.b(7, releasedCondition).b();
            released = releasedCondition.b(internalPlayer.B);
        } else {
            released = true;
        }
        // When the wait on the release condition fails, event 10 is reported to listeners.
        if (!released) {
            engine.m.e(10, new a0.c_2(8));
        }
        engine.m.d();
        engine.j.e();
        engine.u.c(engine.s);
        i1 info = engine.k0;
        if (info.p) {
            engine.k0 = info.a();
        }
        // The player info is moved to state 1 and rebuilt from its own b, and its position fields
        // are zeroed, so later reads see an idle, empty state.
        i1 idleInfo = f0_2.E(engine.k0, 1);
        engine.k0 = idleInfo;
        i1 resetInfo = idleInfo.c(idleInfo.b);
        engine.k0 = resetInfo;
        resetInfo.q = resetInfo.s;
        engine.k0.r = 0L;
        g0.g_2 analytics = engine.s;
        m0_2 analyticsHandler = analytics.h;
        analyticsHandler.d(new androidx.lifecycle.r_2(10, analytics));
        engine.K();
        // The surface is released here and the field cleared so it is not released twice.
        Surface surface = engine.T;
        if (surface != null) {
            surface.release();
            engine.T = null;
        }
        engine.d0 = a0.d_2.c;
        // Setting h0 makes the audio setup in the constructor path skip.
        engine.h0 = true;
        // For a non-empty timeline, the period uid is checked against it, with a message naming
        // the uid, the timeline class and its size.
        if (!engine.k0.a.p()) {
            i1 current = engine.k0;
            boolean periodFound = current.a.b(current.b.a) != -1;
            Locale locale = Locale.US;
            Object[] args = new Object[3];
            i1 last = engine.k0;
            args[0] = last.b.a;
            args[1] = last.a.getClass().getName();
            args[2] = engine.k0.a.o();
            Preconditions.checkState(periodFound, String.format(locale, "periodUid %s not found in timeline %s with size %d", args));
        }
    }

    /// Applies the requested volume, clamped to [0, 1], to the player.
    public final void setVolume(Double volume) {
        // Values are clamped to 0 to 1, so 1.7 becomes 1.0; a null argument throws when unboxed.
        var bracketedValue = Math.max(0.0, Math.min(1.0, volume));
        f0_2 engine = (f0_2) player;
        engine.V();
        float clamped = s0_2.i((float) bracketedValue, 0.0F, 1.0F);
        // An unchanged volume sends no message and no event 22.
        if (engine.b0_3 == clamped) {
            return;
        }
        engine.b0_3 = clamped;
        engine.l.o.b(32, clamped).b();
        engine.m.e(22, new f0.t_2(clamped));
    }

    /// Applies the requested playback speed to the player.
    public final void setPlaybackSpeed(Double value) {
        var playbackParameters = new g0_2((float) value.doubleValue());
        f0_2 engine = (f0_2) player;
        engine.V();
        if (engine.k0.o.equals(playbackParameters)) {
            return;
        }
        i1 info = engine.k0.g(playbackParameters);
        engine.I++;
        engine.l.o.b(4, playbackParameters).b();
        engine.T(info, 0, false, 5, -9223372036854775807L, -1);
    }

    /// Applies the requested loop mode to the player: repeat all (2) when looping, off (0) otherwise.
    public final void setLooping(Boolean value) {
        // Looping maps to mode 2 and anything else to 0; a null argument throws when unboxed.
        int loopMode = value
                ? 2
                : 0;
        f0_2 engine = (f0_2) player;
        b0.q_2 listeners = engine.m;
        engine.V();
        // Message 11 and event 8 are sent only when the mode changes.
        if (engine.H != loopMode) {
            engine.H = loopMode;
            m0_2 playbackHandler = engine.l.o;
            l0_2 message = m0_2.c();
            message.a = playbackHandler.a.obtainMessage(11, loopMode, 0);
            message.b();
            listeners.c(8, new f0.u_2(loopMode, 0));
            engine.R();
            listeners.b();
        }
    }

    /// Starts or resumes playback.
    public final void play() {
        f0_2 engine = (f0_2) player;
        engine.V();
        engine.S(1, true);
    }

    /// Pauses playback.
    public final void pause() {
        f0_2 engine = (f0_2) player;
        engine.V();
        engine.S(1, false);
    }

    /// Seeks to a position (ms) in the current item.
    public final void seekTo(long positionMs) {
        f0_2 engine = (f0_2) player;
        engine.V();
        engine.h(engine.r(), positionMs);
    }

    /// The playback and buffered positions (ms).
    public final PlaybackState getPlaybackState() {
        f0_2 engine = (f0_2) player;
        engine.V();
        return new PlaybackState(engine.t(), engine.getBufferedPosition());
    }

    // Registers the instance API message handlers, or clears them when impl is null
    public static void setupChannels(s4.f_2 messenger, String channelSuffix, final VideoPlayer impl) {
        // An empty suffix keeps the base channel names; the suffix abc gives names ending in .abc.
        String prefix = channelSuffix.isEmpty() ? "" : "." + channelSuffix;


        // Each channel gets its own handler index from 0 to 6, and passing null for impl clears
        // all seven with the same names.
        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.setLooping" + prefix, ApiCodec.INSTANCE, null).q(impl != null                     ? new InstanceApiHandler(impl, 0) : null);
        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.setVolume" + prefix, ApiCodec.INSTANCE, null).q(impl != null                    ? new InstanceApiHandler(impl, 1) : null);
        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.setPlaybackSpeed" + prefix, ApiCodec.INSTANCE, null).q(impl != null                          ? new InstanceApiHandler(impl, 2) : null);

        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.play" + prefix, ApiCodec.INSTANCE, null).q(impl != null                                ? new InstanceApiHandler(impl, 3) : null);
        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.pause" + prefix, ApiCodec.INSTANCE, null).q(impl != null                 ? new InstanceApiHandler(impl, 4) : null);
        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.seekTo" + prefix, ApiCodec.INSTANCE, null).q(impl != null                               ? new InstanceApiHandler(impl, 5) : null);
        new c0.p_2(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.getPlaybackState" + prefix, ApiCodec.INSTANCE, null).q(impl != null                                ? new InstanceApiHandler(impl, 6) : null);
    }
}
