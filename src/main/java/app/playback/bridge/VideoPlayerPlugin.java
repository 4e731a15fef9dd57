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

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every live player in players under its id, which is also the suffix of its channel names;
 * create adds an entry and wires the player's channels, and dispose removes the entry before
 * releasing anything. attach must run first, as create and dispose read the binding and the
 * preferences it stores.
 */
public final class VideoPlayerPlugin implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "video_player";
    public static final String CAPABILITIES_CHANNEL = "video_player/capabilities";
    public static final String EVENTS_CHANNEL = "video_player/events/";
    public static final String PLAYER_CHANNEL = "video_player/player/";

    private final Map<Long, VideoPlayer> players = new HashMap<>();
    private FlutterPlugin.FlutterPluginBinding binding;
    private SharedPreferences prefs;

    public void attach(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
        // The preferences file holding the saved quality choice; create reads its "maximum" key,
        // which defaults to false.
        prefs = binding.context.getSharedPreferences("video_player", Context.MODE_PRIVATE);
        new MethodChannel(binding.messenger, CHANNEL).setMethodCallHandler(this);
        new MethodChannel(binding.messenger, CAPABILITIES_CHANNEL).setMethodCallHandler(new CapabilitiesHandler(binding));
        // Detached when its activity is destroyed: every player left is disposed.
        app.webview.DetachOnDestroy.watch(binding.context, () -> new ArrayList<>(players.keySet()).forEach(this::dispose));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("create".equals(call.method)) {
            // An absent startPositionMs becomes null, and mixWithOthers counts as true only when
            // it is Boolean true, so an absent or null value gives false.
            result.success(create(call.argument("uri"), call.argument("startPositionMs"), Boolean.TRUE.equals(call.argument("mixWithOthers"))));
        } else if ("dispose".equals(call.method)) {
            // playerId is taken as any Number and widened to long, since the host's codec may send
            // an Integer or a Long.
            dispose(((Number) call.argument("playerId")).longValue());
            // Replies success even when no player had that id.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    private void dispose(long id) {
        // Removing first makes a repeated dispose of the same id do nothing.
        VideoPlayer player = players.remove(id);
        if (player != null) {
            // Clears the stream handler on the id's event channel before the player is released.
            new EventChannel(binding.messenger, EVENTS_CHANNEL + id).setStreamHandler(null);
            player.dispose();
        }
    }

    private long create(String uri, Number startPositionMs, boolean mixWithOthers) {
        Context context = binding.context;
        BinaryMessenger messenger = binding.messenger;
        TextureRegistry.SurfaceProducer surfaceProducer = binding.textures.createSurfaceProducer();
        // The surface producer's id serves as the player id, as the suffix of its event, instance
        // and player channels, and as its key in players.
        long id = surfaceProducer.id();
        EventStreamHandler events = new EventStreamHandler(new QueuingEventSink());
        // The handler writes through a QueuingEventSink, so events sent before there is a delegate
        // sink are held and later delivered in order.
        new EventChannel(messenger, EVENTS_CHANNEL + id).setStreamHandler(events);
        // The same tracker goes into the asset, whose media-source factory reports transfers to
        // it, and into the player's metrics below.
        TransferTracker tracker = new TransferTracker();
        VideoAsset asset = new VideoAsset(uri, startPositionMs == null ? null : startPositionMs.longValue(), isTv(context), tracker);
        VideoPlayer player = new TextureVideoPlayer(events, asset.mediaItem(), new MixWithOthers(mixWithOthers),
                surfaceProducer, new VideoPlayerOptions(context, asset));
        player.metrics.transferTracker = tracker;
        // Applies the saved quality choice: true prefers the highest supported bitrate, and either
        // way any manual video track choices are dropped.
        TrackUtils.setMaximumMode(player.player, prefs.getBoolean("maximum", false));
        VideoPlayer.setupChannels(messenger, String.valueOf(id), player);
        MethodChannel channel = new MethodChannel(messenger, PLAYER_CHANNEL + id);
        channel.setMethodCallHandler(new PlayerMethodHandler(player.metrics, player.player, channel, context, prefs));
        player.pendingRelease = new PlayerRegistration(String.valueOf(id), player, channel, messenger);
        players.put(id, player);
        return id;
    }

    /** The device test the device channel's isAndroidTv answers with. */
    private static boolean isTv(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // True with a leanback or television feature, or when the UI mode is television or there
        // is no touchscreen; the inverted test reads as not (not TV mode and touchscreen).
        return packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)
                || !(((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType()
                        != Configuration.UI_MODE_TYPE_TELEVISION
                        && packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN));
    }
}
