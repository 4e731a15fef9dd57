/*
 * The video player plugin, attached from MainActivity. On "video_player" it answers create (uri,
 * optional startPositionMs, mixWithOthers; replies the player id) and dispose (playerId). Each
 * player gets its event channel "video_player/events/<id>", its seven instance API channels (suffix
 * <id>) and its method channel "video_player/player/<id>"; the saved quality choice is applied and
 * the transfer tracker of its data path feeds its metrics. "video_player/capabilities" answers
 * getCapabilities. When the activity is destroyed, every player left is disposed.
 */
package app.playback.bridge;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VideoPlayerPlugin implements s4.n_2 {
    public static final String CHANNEL = "video_player";
    public static final String CAPABILITIES_CHANNEL = "video_player/capabilities";
    public static final String EVENTS_CHANNEL = "video_player/events/";
    public static final String PLAYER_CHANNEL = "video_player/player/";

    private final Map<Long, VideoPlayer> players = new HashMap<>();
    private p4.a_2 binding;
    private SharedPreferences prefs;

    public void attach(p4.a_2 binding) {
        this.binding = binding;
        prefs = binding.a.getSharedPreferences("video_player", Context.MODE_PRIVATE);
        new c0.p_2(binding.messenger, CHANNEL).r(this);
        new c0.p_2(binding.messenger, CAPABILITIES_CHANNEL).r(new CapabilitiesHandler(binding));
        // Detached when its activity is destroyed: every player left is disposed.
        app.webview.DetachOnDestroy.watch(binding.a, () -> new ArrayList<>(players.keySet()).forEach(this::dispose));
    }

    @Override
    public void k(r4.c_2 call, e4.c_2 result) {
        if ("create".equals(call.j)) {
            result.d(create(call.g("uri"), call.g("startPositionMs"), Boolean.TRUE.equals(call.g("mixWithOthers"))));
        } else if ("dispose".equals(call.j)) {
            dispose(((Number) call.g("playerId")).longValue());
            result.d(null);
        } else {
            result.b();
        }
    }

    private void dispose(long id) {
        VideoPlayer player = players.remove(id);
        if (player != null) {
            new EventChannel(binding.messenger, EVENTS_CHANNEL + id).setStreamHandler(null);
            player.dispose();
        }
    }

    private long create(String uri, Number startPositionMs, boolean mixWithOthers) {
        Context context = binding.a;
        s4.f_2 messenger = binding.messenger;
        TextureRegistry.SurfaceProducer surfaceProducer = binding.textures.createSurfaceProducer();
        long id = surfaceProducer.id();
        EventStreamHandler events = new EventStreamHandler(new QueuingEventSink());
        new EventChannel(messenger, EVENTS_CHANNEL + id).setStreamHandler(events);
        TransferTracker tracker = new TransferTracker();
        VideoAsset asset = new VideoAsset(uri, startPositionMs == null ? null : startPositionMs.longValue(), isTv(context), tracker);
        VideoPlayer player = new TextureVideoPlayer(events, asset.mediaItem(), new MixWithOthers(mixWithOthers),
                surfaceProducer, new VideoPlayerOptions(context, asset));
        player.metrics.transferTracker = tracker;
        TrackUtils.setMaximumMode(player.player, prefs.getBoolean("maximum", false));
        VideoPlayer.setupChannels(messenger, String.valueOf(id), player);
        c0.p_2 channel = new c0.p_2(messenger, PLAYER_CHANNEL + id);
        channel.r(new PlayerMethodHandler(player.metrics, player.player, channel, context, prefs));
        player.pendingRelease = new PlayerRegistration(String.valueOf(id), player, channel, messenger);
        players.put(id, player);
        return id;
    }

    /** The device test the device channel's isAndroidTv answers with. */
    private static boolean isTv(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || !(((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType()
                        != Configuration.UI_MODE_TYPE_TELEVISION
                        && packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN));
    }
}
