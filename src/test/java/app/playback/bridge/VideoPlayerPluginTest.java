/* The video player plugin through MainActivity's messenger: players, instance API, events, methods. */
package app.playback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayerImpl;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import com.example.asahubtv_app.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Drives the video player plugin through MainActivity's messenger, with media served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerPluginTest {
    /**
     * Prefix of the per-player instance API channels; a call appends the method name, a dot and
     * the player id.
     */
    static final String API = "dev.flutter.pigeon.video_player_android.VideoPlayerInstanceApi.";
    /**
     * Playlists served by request path: the VOD one has a 640×360 and a 1280×720 variant, two
     * audio and one subtitle rendition, and 4.0 plus 6.0 second segments with an end-list tag,
     * read as 10000 ms; the live one has no end-list tag.
     */
    static final Map<String, String> MEDIA = Map.of(
            "/vod.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\"\nlow.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,FRAME-RATE=25\nhigh.m3u8\n"
                    + "#EXT-X-MEDIA:TYPE=AUDIO,LANGUAGE=\"pt\",NAME=\"Principal\"\n#EXT-X-MEDIA:TYPE=AUDIO,LANGUAGE=\"en\",NAME=\"English\"\n"
                    + "#EXT-X-MEDIA:TYPE=SUBTITLES,LANGUAGE=\"pt\",NAME=\"Legendas\"\n#EXTINF:4.0,\na.ts\n#EXTINF:6.0,\nb.ts\n#EXT-X-ENDLIST\n",
            "/live.m3u8", "#EXTM3U\n#EXT-X-PROGRAM-DATE-TIME:2020-01-01T00:00:00Z\n#EXTINF:6.0,\nx.ts\n");

    HttpServer server;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;
    MainActivity activity;
    BinaryMessenger messenger;
    /**
     * Every message the plugin sends out, as channel, method and arguments, in arrival order;
     * events and firstFrames filter it.
     */
    final List<Object[]> sent = new CopyOnWriteArrayList<>();
    /**
     * Ids made through create, so stop can dispose them even when a test fails partway.
     */
    final List<Long> created = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free loopback port, which create reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = MEDIA.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A path not in MEDIA gets a 404 with length -1, meaning no body; a known path gets a
            // 200 with its exact byte length.
            exchange.sendResponseHeaders(body == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        messenger = activity.messenger;
        messenger.listener = (channel, method, arguments) -> sent.add(new Object[] {channel, method, arguments});
    }

    @After
    public void stop() {
        // Includes ids a test already disposed; a repeated dispose answers null.
        created.forEach(id -> invoke("video_player", "dispose", Map.of("playerId", id)));
        server.stop(0);
    }

    /**
     * Returns what the handler answered before invokeMethod returned: the success value, "error
     * <code>", or "notImplemented"; a later reply and a null success both give null.
     */
    Object invoke(String channel, String method, Object arguments) {
        Object[] answer = new Object[1];
        messenger.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            public void success(Object result) { answer[0] = result; }
            public void error(String code, String message, Object details) { answer[0] = "error " + code; }
            public void notImplemented() { answer[0] = "notImplemented"; }
        });
        return answer[0];
    }

    /**
     * Sends the arguments as one list and returns the reply list: [null] for a void success, an
     * error list with the exception class name second, or null when no handler answers.
     */
    List<?> send(String channel, Object... arguments) {
        Object[] answer = new Object[1];
        messenger.send(channel, Arrays.asList(arguments), reply -> answer[0] = reply);
        return (List<?>) answer[0];
    }

    long create(String path, Long startPositionMs) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("uri", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        // A HashMap because startPositionMs may be null, which Map.of refuses.
        arguments.put("startPositionMs", startPositionMs);
        created.add((Long) invoke("video_player", "create", arguments));
        return created.get(created.size() - 1);
    }

    ExoPlayerImpl engine(long id) {
        // The per-player handler under "video_player/player/<id>" holds the Media3 engine that
        // tests inspect directly.
        return (ExoPlayerImpl) ((PlayerMethodHandler) messenger.methodHandlers.get("video_player/player/" + id)).player;
    }

    /** Lets the main looper run until the condition holds (loads finish on the playback thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds: the sleep gives the playback thread time,
        // and idle runs what it posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    List<Map<?, ?>> events(long id) {
        List<Map<?, ?>> events = new ArrayList<>();
        for (Object[] s : sent) {
            if (s[0].equals("video_player/events/" + id) && s[1].equals("event")) {
                events.add((Map<?, ?>) s[2]);
            }
        }
        return events;
    }

    Map<?, ?> initialized(long id) throws InterruptedException {
        // State 3 is Player.STATE_READY; listening only after it is the late-listener case, and
        // get throws if no initialized event was recorded.
        await(() -> engine(id).getPlaybackState() == 3);
        assertTrue(messenger.listen("video_player/events/" + id, true));
        return events(id).stream().filter(e -> "initialized".equals(e.get("event"))).findFirst().get();
    }

    @Test
    public void createsPlayersThatReportInitializedToLateListeners() throws Exception {
        long plain = create("/vod.m3u8", null);
        Map<?, ?> event = initialized(plain);
        // One event in all, so a late listener gets initialized once and nothing else.
        assertEquals(List.of(event), events(plain));
        // Size from the first variant, 640×360; duration 4000 + 6000 ms.
        assertEquals(Map.of("event", "initialized", "width", 640, "height", 360, "duration", 10000L), event);
        // The first number of the reply is the position, 0 ms without a start position and 4000 ms
        // below with one.
        assertEquals(List.of(List.of(0L, 10000L)), send(API + "getPlaybackState." + plain));

        long started = create("/vod.m3u8", 4000L);
        initialized(started);
        assertEquals(List.of(List.of(4000L, 10000L)), send(API + "getPlaybackState." + started));
    }

    @Test
    public void instanceApiChangesThePlayer() throws Exception {
        long id = create("/vod.m3u8", null);
        initialized(id);
        ExoPlayerImpl engine = engine(id);
        List<Float> volumes = new ArrayList<>();
        engine.listeners.add(new Player.Listener() {
            public void onEvents(ExoPlayerImpl player) { volumes.add(player.volume); }
        });
        List<Object> ok = Arrays.asList((Object) null);
        assertEquals(ok, send(API + "setVolume." + id, 1.7));
        assertEquals(ok, send(API + "setVolume." + id, -0.5));
        // One callback across both calls, with volume 0 from the negative value; 1.7 adds no
        // entry.
        assertEquals(List.of(0f), volumes);
        assertEquals(ok, send(API + "setLooping." + id, true));
        // 2 is Player.REPEAT_MODE_ALL.
        assertEquals(2, engine.repeatMode);
        List<?> error = send(API + "setLooping." + id, (Object) null);
        // A null flag comes back as an error list naming the exception class, not as a thrown
        // exception.
        assertEquals("NullPointerException", error.get(1));
        assertEquals(ok, send(API + "setPlaybackSpeed." + id, 2.0));
        assertEquals(ok, send(API + "seekTo." + id, 3000));
        assertEquals(ok, send(API + "play." + id));
        // One second of main-looper time at speed 2.0 from 3000 ms gives 3000 + 1000 × 2 = 5000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(List.of(List.of(5000L, 10000L)), send(API + "getPlaybackState." + id));
        assertEquals(ok, send(API + "pause." + id));
        assertEquals(List.of(true, false), events(id).stream()
                .filter(e -> "isPlayingStateUpdate".equals(e.get("event"))).map(e -> e.get("isPlaying")).toList());
        // The playback-thread side takes volume and repeat mode later, so this waits until both
        // match.
        await(() -> engine.internalPlayer.volume == 0f && engine.internalPlayer.repeatMode == 2);
    }

    @Test
    public void disposeAndDestroyReleasePlayers() throws Exception {
        long id = create("/vod.m3u8", null);
        initialized(id);
        ExoPlayerImpl engine = engine(id);
        assertNull(invoke("video_player", "dispose", Map.of("playerId", id)));
        // The instance API channel has no handler after dispose, so no reply comes and send
        // returns null.
        assertNull(send(API + "setVolume." + id, 0.5));
        // The per-player method channel now falls back to notImplemented, and listen is refused
        // for the events channel.
        assertEquals("notImplemented", invoke("video_player/player/" + id, "snapshot", null));
        assertFalse(messenger.listen("video_player/events/" + id, true));
        assertTrue(engine.internalPlayer.released);
        engine.internalPlayer.playbackLooper.getThread().join(1000);
        assertFalse(engine.internalPlayer.playbackLooper.getThread().isAlive());
        // 1 is Player.STATE_IDLE.
        assertEquals(1, engine.getPlaybackState());
        assertNull(invoke("video_player", "dispose", Map.of("playerId", id)));
        // Both disposes together leave a single log line under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("ExoPlayerImpl").size());

        // Destroying the activity disposes every player left: threads end, no event follows.
        List<ExoPlayerImpl> engines = new ArrayList<>();
        for (long playing : new long[] {create("/vod.m3u8", null), create("/vod.m3u8", null)}) {
            initialized(playing);
            send(API + "play." + playing);
            engines.add(engine(playing));
        }
        controller.pause().stop().destroy();
        // Count taken right after destroy; a second of main-looper time must add no message, so
        // the two playing players send no event after it.
        int count = sent.size();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(count, sent.size());
        for (ExoPlayerImpl released : engines) {
            released.internalPlayer.playbackLooper.getThread().join(1000);
            assertFalse(released.internalPlayer.playbackLooper.getThread().isAlive());
        }
    }

    @Test
    public void capabilitiesAnswerBuildAndPackage() {
        // Capabilities are one fixed three-entry map; any other method on the channel is
        // notImplemented.
        assertEquals(Map.of("progressiveVodFastFail", 1, "build", 0, "package", "com.example.asahubtv_app"),
                invoke("video_player/capabilities", "getCapabilities", null));
        assertEquals("notImplemented", invoke("video_player/capabilities", "other", null));
    }

    Object call(long id, String method, Map<String, ?> arguments) {
        return invoke("video_player/player/" + id, method, arguments);
    }

    long firstFrames() {
        return sent.stream().filter(s -> s[1].equals("firstFrame")).count();
    }

    @Test
    public void watchStartupSendsTheFirstFrameOnce() throws Exception {
        long id = create("/vod.m3u8", null);
        // Before ready, watchStartup answers a map whose only key is nativeNowMs.
        assertEquals(Set.of("nativeNowMs"), ((Map<?, ?>) call(id, "watchStartup", null)).keySet());
        initialized(id);
        assertEquals(1, firstFrames());
        Map<?, ?> after = (Map<?, ?>) call(id, "watchStartup", null);
        // After ready, a second watchStartup adds timing keys but sends no second firstFrame.
        assertTrue(after.keySet().containsAll(List.of("firstFrameAtMs", "decoderMs", "ready_ms", "video_decoder_ms")));
        assertEquals(1, firstFrames());
    }

    @Test
    public void healthSnapshotReportsTheLiveState() throws Exception {
        long live = create("/live.m3u8", null);
        initialized(live);
        Map<?, ?> health = (Map<?, ?>) call(live, "healthSnapshot", null);
        assertEquals(true, health.get("isLive"));
        // Only a live player has liveOffsetMs; the VOD player below lacks the key.
        assertTrue((Long) health.get("liveOffsetMs") > 0);
        assertEquals(1L, health.get("loadCompletedCount"));
        assertTrue(health.containsKey("lastTransferAgeMs"));
        long vod = create("/vod.m3u8", 1000L);
        initialized(vod);
        health = (Map<?, ?>) call(vod, "healthSnapshot", null);
        assertFalse(health.containsKey("liveOffsetMs"));
        // Started at 1000 ms and ready (3), it has 10000 − 1000 = 9000 ms buffered ahead, and no
        // rebuffers or load errors.
        assertEquals(List.of(3, 9000L, 1000L, 0L, 0L), Arrays.asList(health.get("playbackState"),
                health.get("bufferedAheadMs"), health.get("positionMs"), health.get("rebufferCount"), health.get("loadErrorCount")));
        // A handler built with only the engine and the activity answers healthSnapshot with an
        // empty map.
        messenger.methodHandlers.put("direct", new PlayerMethodHandler(null, engine(vod), null, activity, null));
        assertEquals(Map.of(), invoke("direct", "healthSnapshot", null));
    }

    @Test
    public void tracksAndModesShowInTheSnapshot() throws Exception {
        long id = create("/vod.m3u8", null);
        initialized(id);
        Map<?, ?> snapshot = (Map<?, ?>) call(id, "snapshot", null);
        // Defaults once ready: automatic mode at 640 wide, codec from the CODECS attribute,
        // qualities highest first with a × sign, adaptive video, subtitles off, automatic audio,
        // one frame rendered and none dropped, viewport width Integer.MAX_VALUE.
        assertEquals(Arrays.asList("automatic", 640, "avc1.4d401e", List.of("1280×720", "640×360"), true, true, true, 1, 0,
                "StandInDecoder(avc1.4d401e)", Integer.MAX_VALUE), Arrays.asList(snapshot.get("mode"), snapshot.get("width"),
                snapshot.get("codec"), snapshot.get("qualities"), snapshot.get("adaptiveVideo"), snapshot.get("subtitlesOff"),
                snapshot.get("audioAutomatic"), snapshot.get("renderedFrames"), snapshot.get("droppedFrames"),
                snapshot.get("videoDecoder"), snapshot.get("viewportWidth")));
        // Ids are group:index with group 0 video, so 0:1 is the unselected 1280×720 track.
        assertEquals(Map.of("id", "0:1", "selected", false, "supported", true, "width", 1280, "height", 720, "bitrate", 2500000),
                ((List<?>) snapshot.get("videoTracks")).get(1));
        // No bufferByteBudget here; the handler built at the end with a context reporting another
        // package name does include it.
        assertFalse(snapshot.containsKey("bufferByteBudget"));

        assertNull(call(id, "setVideo", Map.of("id", "0:1")));
        assertNull(call(id, "setAudio", Map.of("id", "1:1")));
        assertNull(call(id, "setSubtitle", Map.of("id", "2:0")));
        // 1:0 is in the audio group, 1:2 is past the two audio renditions, and x is no group:index
        // id.
        assertEquals("error video_unavailable", call(id, "setVideo", Map.of("id", "1:0")));
        assertEquals("error audio_unavailable", call(id, "setAudio", Map.of("id", "1:2")));
        assertEquals("error subtitle_unavailable", call(id, "setSubtitle", Map.of("id", "x")));
        snapshot = (Map<?, ?>) call(id, "snapshot", null);
        // Picking tracks switches to manual at 1280 wide, shows subtitles and turns automatic
        // audio off.
        assertEquals(Arrays.asList("manual", 1280, false, false), Arrays.asList(snapshot.get("mode"), snapshot.get("width"),
                snapshot.get("subtitlesOff"), snapshot.get("audioAutomatic")));
        assertNull(call(id, "setSubtitle", Map.of("id", "off")));
        assertEquals(true, ((Map<?, ?>) call(id, "snapshot", null)).get("subtitlesOff"));

        assertEquals("error invalid_mode", call(id, "setMode", Map.of("mode", "best")));
        assertNull(call(id, "setMode", Map.of("mode", "maximum")));
        assertEquals("maximum", ((Map<?, ?>) call(id, "snapshot", null)).get("mode"));
        // With persist false, automatic applies to this player only, back to 640 wide; the next
        // player still starts in the persisted maximum mode at 1280.
        assertNull(call(id, "setMode", Map.of("mode", "automatic", "persist", false)));
        assertEquals(640, ((Map<?, ?>) call(id, "snapshot", null)).get("width"));
        long next = create("/vod.m3u8", null);
        initialized(next);
        assertEquals(Arrays.asList("maximum", 1280), Arrays.asList(((Map<?, ?>) call(next, "snapshot", null)).get("mode"),
                ((Map<?, ?>) call(next, "snapshot", null)).get("width")));

        android.content.ContextWrapper named = new android.content.ContextWrapper(activity) {
            public String getPackageName() { return "example.media.client"; }
        };
        messenger.methodHandlers.put("direct", new PlayerMethodHandler(null, engine(id), null, named, null));
        // The budget equals ChannelUtils.memoryCacheSize for the activity.
        assertEquals(app.webview.ChannelUtils.memoryCacheSize(activity), ((Map<?, ?>) invoke("direct", "snapshot", null)).get("bufferByteBudget"));
    }

    @Test
    public void reloadKeepsPlayWhenReady() throws Exception {
        long id = create("/vod.m3u8", null);
        initialized(id);
        ExoPlayerImpl engine = engine(id);
        send(API + "play." + id);
        assertNull(call(id, "reload", null));
        // Right after reload the engine is buffering (2) with playWhenReady still true, then
        // returns to ready and playing without another play call.
        assertEquals(Arrays.asList(2, true), Arrays.asList(engine.getPlaybackState(), engine.getPlayWhenReady()));
        await(() -> engine.getPlaybackState() == 3 && engine.isPlaying());
    }
}
