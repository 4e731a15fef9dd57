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

import androidx.media3.common.C;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.SystemHandlerWrapper.SystemMessage;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.DeviceIdCallback;
import androidx.media3.exoplayer.DeviceIdListener;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.StuckPlayerDetector;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;


import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import com.example.asahubtv_app.PostedTask;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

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
    public PlayerRegistration pendingRelease;

    /**
     * Called from the constructor, so subclass fields are not yet assigned when it runs.
     */
    public abstract PlayerEventListener createEventListener(ExoPlayer player, TextureRegistry.SurfaceProducer surfaceProducer);

    public VideoPlayer(EventStreamHandler eventHandler,
                          MediaItem source,
                          MixWithOthers mixWithOthers,
                          TextureRegistry.SurfaceProducer surfaceProducer,
                          VideoPlayerOptions options
    ) {
        this.eventHandler = eventHandler;
        this.surfaceProducer = surfaceProducer;

        Context context = options.context;
        VideoAsset asset = options.asset;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context, context);
        renderersFactory.optionEnabled = true;
        ExoPlayer.Builder builder = new ExoPlayer.Builder(context, renderersFactory);
        DefaultMediaSourceFactory mediaSourceFactory = asset.mediaSourceFactory(context);
        // Each builder field is set only after checking that buildCalled is still false, and buildCalled is then set,
        // so the builder is used for exactly one engine.
        Preconditions.checkState(!builder.buildCalled);
        builder.mediaSourceFactorySupplier = new ExoPlayer.InstanceSupplier(1, mediaSourceFactory);
        DefaultLoadControl loadControl = app.webview.ChannelUtils.createConfig(context, asset.isTv());
        Preconditions.checkState(!builder.buildCalled);
        builder.loadControlSupplier = new ExoPlayer.InstanceSupplier(0, loadControl);
        Preconditions.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        ExoPlayerImpl engine = new ExoPlayerImpl(builder);
        this.player = engine;

        ListenerSet listeners = engine.listeners;
        // The metrics object is registered both with the player listener set and with engine.analyticsCollector.listeners,
        // which matches its two implemented interfaces.
        listeners.add(metrics);
        engine.analyticsCollector.listeners.add(metrics);

        MediaItem.LocalConfiguration mediaItem = source.localConfiguration;
        Object tag = mediaItem == null ? null : mediaItem.tag;
        // A StartPosition tag selects item index 0 at its offset; without one, index -1, the unset
        // time and true are passed instead.
        if (tag instanceof StartPosition sp) {
            long startPosition = sp.startPositionMs;
            ImmutableList trackGroups = ImmutableList.of(source);
            engine.verifyApplicationThread();
            ArrayList renderers = engine.createMediaSources(
                    trackGroups);
            engine.verifyApplicationThread();
            engine.setMediaSourcesInternal(
                    renderers,
                    0,
                    startPosition, false);
        } else {
            ImmutableList trackGroups = ImmutableList.of(source);
            engine.verifyApplicationThread();
            ArrayList renderers = engine.createMediaSources(
                    trackGroups);
            engine.verifyApplicationThread();
            // No start index, unset start position (C.TIME_UNSET)
            engine.setMediaSourcesInternal(
                    renderers,
                    -1,
                    C.TIME_UNSET, true);
        }
        engine.prepare();
        PlayerEventListener eventListener = createEventListener(player, surfaceProducer);
        listeners.add(eventListener);

        // Audio focus is handled only when not mixing with other audio.
        int mixFlag = mixWithOthers.enabled ? 1 : 0;
        AudioAttributes audioAttributes = new AudioAttributes(3);
        // Focus handling is 1 when not mixing and 0 when mixing.
        int handleAudioFocus = mixFlag ^ 1;
        engine.verifyApplicationThread();
        // playerReleased is the flag dispose sets; once it is set, no audio attributes are applied.
        if (engine.playerReleased) {
            return;
        }
        // Event 20 is queued only when the attributes actually changed.
        if (!Objects.equals(engine.audioAttributes, audioAttributes)) {
            engine.audioAttributes = audioAttributes;
            engine.sendRendererMessage(1, audioAttributes, 3);
            listeners.queueEvent(20, new ExoPlayerImpl.ObjectValueEvent(6, audioAttributes));
        }
        AudioAttributes currentAttributes = engine.audioAttributes;
        SystemHandlerWrapper playbackHandler = engine.internalPlayer.handler;
        SystemMessage message = SystemHandlerWrapper.obtainSystemMessage();
        // Message 31 carries the focus flag as its first argument and the current attributes as
        // its object.
        message.message = playbackHandler.handler.obtainMessage(31, handleAudioFocus, 0, currentAttributes);
        message.sendToTarget();
        listeners.flushEvents();
    }

    public void dispose() {
        // Unbinding happens first: the stats callback is dropped, the channel handler cleared, and
        // every instance channel for the suffix unregistered by passing null.
        PlayerRegistration pending = pendingRelease;
        if (pending != null) {
            VideoPlayer owner = (VideoPlayer) pending.player;
            MethodChannel channel = (MethodChannel) pending.channel;
            BinaryMessenger messenger = (BinaryMessenger) pending.messenger;
            String suffix = pending.suffix;
            owner.metrics.statsCallback = null;
            channel.setMethodCallHandler(null);
            setupChannels(messenger, suffix, null);
        }
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        StringBuilder builder = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(engine)))
                .append(" [AndroidXMedia3/1.11.1] [").append(Util.DEVICE_DEBUG_INFO).append("] [");
        String modules;
        synchronized (MediaLibraryInfo.class) {
            modules = MediaLibraryInfo.registeredModulesString;
        }
        Log.i("ExoPlayerImpl", builder.append(modules).append("]").toString());
        engine.verifyApplicationThread();
        engine.wakeLockManager.release();
        engine.wifiLockManager.setStayAwake(false);
        engine.audioBecomingNoisyManager.setEnabled(false);
        DeviceIdListener deviceIdListener = engine.deviceIdListener;
        if (deviceIdListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Context context = (Context) ((WeakReference) deviceIdListener.contextReference).get();
            if (context != null) {
                context.unregisterDeviceIdChangeListener((DeviceIdCallback) deviceIdListener.callback);
            }
        }
        StuckPlayerDetector receiver = engine.stuckPlayerDetector;
        receiver.handler.removeCallbacksAndMessages();
        receiver.player.removeListener(receiver.listener);
        ExoPlayerImplInternal internalPlayer = engine.internalPlayer;
        boolean released;
        // Release message 7 is sent only if it has not been sent before and the internal thread is
        // alive; otherwise the release counts as done.
        if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive()) {
            internalPlayer.released = true;
            ConditionVariable releasedCondition = new ConditionVariable(internalPlayer.clock);
            internalPlayer.handler.obtainMessage(7, releasedCondition).sendToTarget();
            released = releasedCondition.block(internalPlayer.releaseTimeoutMs);
        } else {
            released = true;
        }
        // When the wait on the release condition fails, event 10 is reported to listeners.
        if (!released) {
            engine.listeners.sendEvent(10, new ExoPlayerImpl.FixedEvent(8));
        }
        engine.listeners.release();
        engine.playbackInfoUpdateHandler.removeCallbacksAndMessages();
        engine.bandwidthMeter.removeEventListener(engine.analyticsCollector);
        PlaybackInfo info = engine.playbackInfo;
        if (info.sleepingForOffload) {
            engine.playbackInfo = info.copyWithEstimatedPosition();
        }
        // The player info is moved to state 1 and rebuilt from its own periodId, and its position fields
        // are zeroed, so later reads see an idle, empty state.
        PlaybackInfo idleInfo = ExoPlayerImpl.maskPlaybackState(engine.playbackInfo, 1);
        engine.playbackInfo = idleInfo;
        PlaybackInfo resetInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
        engine.playbackInfo = resetInfo;
        resetInfo.bufferedPositionUs = resetInfo.positionUs;
        engine.playbackInfo.totalBufferedDurationUs = 0L;
        DefaultAnalyticsCollector analytics = engine.analyticsCollector;
        SystemHandlerWrapper analyticsHandler = analytics.handler;
        analyticsHandler.post(new PostedTask(10, analytics));
        engine.removeSurfaceCallbacks();
        // The surface is released here and the field cleared so it is not released twice.
        Surface surface = engine.ownedSurface;
        if (surface != null) {
            surface.release();
            engine.ownedSurface = null;
        }
        engine.currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
        // Setting playerReleased makes the audio setup in the constructor path skip.
        engine.playerReleased = true;
        // For a non-empty timeline, the period uid is checked against it, with a message naming
        // the uid, the timeline class and its size.
        if (!engine.playbackInfo.timeline.isEmpty()) {
            PlaybackInfo current = engine.playbackInfo;
            boolean periodFound = current.timeline.getIndexOfPeriod(current.periodId.periodUid) != -1;
            Locale locale = Locale.US;
            Object[] args = new Object[3];
            PlaybackInfo last = engine.playbackInfo;
            args[0] = last.periodId.periodUid;
            args[1] = last.timeline.getClass().getName();
            args[2] = engine.playbackInfo.timeline.getPeriodCount();
            Preconditions.checkState(periodFound, String.format(locale, "periodUid %s not found in timeline %s with size %d", args));
        }
    }

    /// Applies the requested volume, clamped to [0, 1], to the player.
    public final void setVolume(Double volume) {
        // Values are clamped to 0 to 1, so 1.7 becomes 1.0; a null argument throws when unboxed.
        var bracketedValue = Math.max(0.0, Math.min(1.0, volume));
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        float clamped = Util.constrainValue((float) bracketedValue, 0.0F, 1.0F);
        // An unchanged volume sends no message and no event 22.
        if (engine.volume == clamped) {
            return;
        }
        engine.volume = clamped;
        engine.internalPlayer.handler.obtainMessage(32, clamped).sendToTarget();
        engine.listeners.sendEvent(22, new ExoPlayerImpl.VolumeChangedEvent(clamped));
    }

    /// Applies the requested playback speed to the player.
    public final void setPlaybackSpeed(Double value) {
        var playbackParameters = new PlaybackParameters((float) value.doubleValue());
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        if (engine.playbackInfo.playbackParameters.equals(playbackParameters)) {
            return;
        }
        PlaybackInfo info = engine.playbackInfo.copyWithPlaybackParameters(playbackParameters);
        engine.pendingOperationAcks++;
        engine.internalPlayer.handler.obtainMessage(4, playbackParameters).sendToTarget();
        engine.updatePlaybackInfo(info, 0, false, 5, C.TIME_UNSET, -1);
    }

    /// Applies the requested loop mode to the player: repeat all (2) when looping, off (0) otherwise.
    public final void setLooping(Boolean value) {
        // Looping maps to mode 2 and anything else to 0; a null argument throws when unboxed.
        int loopMode = value
                ? 2
                : 0;
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        ListenerSet listeners = engine.listeners;
        engine.verifyApplicationThread();
        // Message 11 and event 8 are sent only when the mode changes.
        if (engine.repeatMode != loopMode) {
            engine.repeatMode = loopMode;
            SystemHandlerWrapper playbackHandler = engine.internalPlayer.handler;
            SystemMessage message = SystemHandlerWrapper.obtainSystemMessage();
            message.message = playbackHandler.handler.obtainMessage(11, loopMode, 0);
            message.sendToTarget();
            listeners.queueEvent(8, new ExoPlayerImpl.IntValueEvent(loopMode, 0));
            engine.updateAvailableCommands();
            listeners.flushEvents();
        }
    }

    /// Starts or resumes playback.
    public final void play() {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        engine.updatePlayWhenReady(1, true);
    }

    /// Pauses playback.
    public final void pause() {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        engine.updatePlayWhenReady(1, false);
    }

    /// Seeks to a position (ms) in the current item.
    public final void seekTo(long positionMs) {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        engine.seekTo(engine.getCurrentMediaItemIndex(), positionMs);
    }

    /// The playback and buffered positions (ms).
    public final PlaybackState getPlaybackState() {
        ExoPlayerImpl engine = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        return new PlaybackState(engine.getCurrentPosition(), engine.getBufferedPosition());
    }

    // Registers the instance API message handlers, or clears them when impl is null
    public static void setupChannels(BinaryMessenger messenger, String channelSuffix, final VideoPlayer impl) {
        // An empty suffix keeps the base channel names; the suffix abc gives names ending in .abc.
        String prefix = channelSuffix.isEmpty() ? "" : "." + channelSuffix;

        // Each channel gets its own handler index from 0 to 6, and passing null for impl clears
        // all seven with the same names.
        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.setLooping" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                     ? new InstanceApiHandler(impl, 0) : null);
        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.setVolume" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                    ? new InstanceApiHandler(impl, 1) : null);
        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.setPlaybackSpeed" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                          ? new InstanceApiHandler(impl, 2) : null);

        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.play" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                                ? new InstanceApiHandler(impl, 3) : null);
        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.pause" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                 ? new InstanceApiHandler(impl, 4) : null);
        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.seekTo" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                               ? new InstanceApiHandler(impl, 5) : null);
        new BasicMessageChannel(messenger, "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.getPlaybackState" + prefix, ApiCodec.INSTANCE, null).setMessageHandler(impl != null                                ? new InstanceApiHandler(impl, 6) : null);
    }
}
