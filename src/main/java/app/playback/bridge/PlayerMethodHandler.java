/*
 * Answers string-named calls by reading or changing the state of one ExoPlayer. k compares call.j
 * against each supported name in turn, runs the matching branch and answers once through result,
 * ending with result.b() when no name matches. Track changes go through TrackUtils with type 1 for
 * audio, 2 for video and 3 for subtitles, the same codes TrackPredicate checks. PlaybackMetrics
 * may be absent, so every branch that reads it checks for null. The quality mode is stored in
 * SharedPreferences under the key maximum.
 */
package app.playback.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.media3.exoplayer.ExoPlayer;

import f0.f0_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import y.v0_2;
import y.w0_2;

import app.webview.ChannelUtils;

import z0.TrackUtils;

public final class PlayerMethodHandler implements s4.n_2 {
    public final ExoPlayer player;
    public final SharedPreferences prefs;
    /**
     * May be null: healthSnapshot then answers an empty map, watchStartup falls through to
     * result.b(), and snapshot leaves out every metric field.
     */
    public final PlaybackMetrics stats;
    public final c0.p_2 eventSink;
    public final Context context;

    public PlayerMethodHandler(PlaybackMetrics stats, ExoPlayer player, c0.p_2 es, Context context, SharedPreferences prefs) {
        this.stats = stats;
        this.player = player;
        this.eventSink = es;
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Every branch returns right after its single answer, so each call gets exactly one of
     * result.d, result.a or result.b.
     */
    @Override
    public final void k(r4.c_2 call, e4.c_2 result) {
        PlaybackMetrics stats = this.stats;
        ExoPlayer player = this.player;
        c0.p_2 eventSink = this.eventSink;
        Context context = this.context;
        SharedPreferences prefs = this.prefs;
        if (((String)call.j).equals("healthSnapshot")) {
            result.d(stats == null ? new HashMap<>() : stats.buildPlaybackStats(player));
            return;
        }
        if (((String)call.j).equals("watchStartup") && stats != null) {
            final FirstFrameListener statsCallback2 = new FirstFrameListener(eventSink);
            // The listener is stored only while stats.firstFrameMs is null, and the reply carries
            // buildFirstFrameStats() either way.
            if (stats.firstFrameMs == null) {
                stats.statsCallback = statsCallback2;
            }
            result.d(stats.buildFirstFrameStats());
            return;
        }
        if (((String)call.j).equals("setMode")) {
            String mode = call.g("mode");
            // Only the exact strings automatic and maximum pass, so a missing mode arrives as null
            // and is rejected here.
            if (!"automatic".equals(mode) && !"maximum".equals(mode)) {
                result.a("invalid_mode", "Opção de qualidade inválida", null);
                return;
            }
            boolean maximum = "maximum".equals(mode);
            TrackUtils.setMaximumMode(player, maximum);
            // Saving is opt-out: a missing, null or true persist writes the choice, and only an
            // explicit false skips it. For example, a call with just mode maximum stores true
            // under maximum.
            if (!Boolean.FALSE.equals(call.g("persist"))) {
                prefs.edit().putBoolean("maximum", maximum).apply();
            }
            result.d(null);
            return;
        }
        if (((String)call.j).equals("setVideo")) {
            // A false return from selectTrack is answered with the video_unavailable error code
            // instead of an empty reply.
            if (!TrackUtils.selectTrack(player, 2, call.g("id"))) {
                result.a("video_unavailable", "Esta qualidade não está mais disponível", null);
                return;
            }
            result.d(null);
            return;
        }
        if (((String)call.j).equals("setAudio")) {
            if (!TrackUtils.selectTrack(player, 1, call.g("id"))) {
                result.a("audio_unavailable", "Esta faixa não está mais disponível", null);
                return;
            }
            result.d(null);
            return;
        }
        if (((String)call.j).equals("setSubtitle")) {
            // Type 3 is the same code snapshot uses for subtitleTracks and for the subtitlesOff
            // check.
            if (!TrackUtils.selectTrack(player, 3, call.g("id"))) {
                result.a("subtitle_unavailable", "Esta legenda não está mais disponível", null);
                return;
            }
            result.d(null);
            return;
        }
        if (((String)call.j).equals("reload")) {
            // Reset and re-prepare playback, restoring the previous play-when-ready flag
            final f0_2 ep = (f0_2)player;
            // Read before the reset steps so the flag is not lost to them and can be handed back
            // to S at the end.
            final boolean playWhenReady = ep.z();
            ep.V();
            ep.Q(null);
            ImmutableList emptyList = ImmutableList.of();
            ep.d0 = new a0.d_2(emptyList);
            if (ep.d()) {
                ep.h(ep.r(), -9223372036854775807L);
            }
            ep.I();
            ep.V();
            ep.S(1, playWhenReady);
            result.d(null);
            return;
        }
        if (((String)call.j).equals("snapshot")) {
            final HashMap snapshot = new HashMap<>();
            snapshot.put("playbackControls", Boolean.TRUE);
            // bufferByteBudget is added only when the running package name is exactly
            // example.media.client.
            if ("example.media.client".equals(context.getPackageName())) {
                snapshot.put("bufferByteBudget", ChannelUtils.memoryCacheSize(context));
            }
            if (stats != null) {
                final HashMap mediaCodecStats = new HashMap<>();
                // Surface size is reported only when both dimensions are positive, so a size of 0
                // by 0 is left out.
                if (stats.videoWidth > 0 && stats.videoHeight > 0) {
                    mediaCodecStats.put("surfaceWidth", stats.videoWidth);
                    mediaCodecStats.put("surfaceHeight", stats.videoHeight);
                }
                if (stats.mimeType != null) {
                    mediaCodecStats.put("videoDecoder", stats.mimeType);
                }
                snapshot.putAll(mediaCodecStats);
                // Added after the codec fields, so any playback-stat key with the same name
                // overwrites them.
                snapshot.putAll(stats.buildPlaybackStats(player));
            }
            final f0_2 ep2 = (f0_2)player;
            final v0_2 vp = ep2.C();
            snapshot.put("viewportWidth", vp.e);
            snapshot.put("viewportHeight", vp.f);
            final DisplayManager dm = (DisplayManager)context.getSystemService("display");
            // Display 0 is the default display; a missing DisplayManager or display only leaves
            // the three display fields out.
            final Display disp = (dm != null) ? dm.getDisplay(Display.DEFAULT_DISPLAY) : null;
            if (disp != null) {
                final Display.Mode mode2 = disp.getMode();
                snapshot.put("displayWidth", mode2.getPhysicalWidth());
                snapshot.put("displayHeight", mode2.getPhysicalHeight());
                snapshot.put("displayRefreshRate", (double)mode2.getRefreshRate());
            }
            snapshot.put("audioTracks", TrackUtils.describeTracks(ep2, 1));
            snapshot.put("videoTracks", TrackUtils.describeTracks(ep2, 2));
            snapshot.put("subtitleTracks", TrackUtils.describeTracks(ep2, 3));
            // adaptiveVideo is true when some group of type 2 has group.c set and holds more than
            // one track.
            snapshot.put("adaptiveVideo", ep2.w().a.stream().anyMatch(new TrackPredicate(0)));
            snapshot.put("subtitlesOff", !ep2.w().a(3));
            // audioAutomatic holds when no entry of C().v has type 1; mode below is manual when
            // some entry has type 2, otherwise maximum or automatic by C().u.
            snapshot.put("audioAutomatic", ep2.C().v.values().stream().noneMatch(new TrackPredicate(1)));
            snapshot.put("mode", ep2.C().v.values().stream().anyMatch(new TrackPredicate(2)) ? "manual" : (ep2.C().u ? "maximum" : "automatic"));
            ep2.V();
            final y.p_2 videoFormat = ep2.R;
            if (videoFormat != null) {
                snapshot.put("width", videoFormat.w);
                snapshot.put("height", videoFormat.x);
                snapshot.put("fps", (double)videoFormat.B);
                snapshot.put("codec", videoFormat.p);
                snapshot.put("bitrate", videoFormat.k);
                snapshot.put("bitrateSource", "format");
                snapshot.put("pixelWidthHeightRatio", (double)videoFormat.E);
                if (videoFormat.H != null) {
                    snapshot.put("colorSpace", videoFormat.H.a);
                    snapshot.put("colorRange", videoFormat.H.b);
                    snapshot.put("colorTransfer", videoFormat.H.c);
                }
            }
            // The TreeSet drops repeated sizes and sorts labels as strings, by character and not
            // by number, so 1280×720, 1920×1080 and 640×360 come out in that order.
            final TreeSet<String> qualities = new TreeSet<>();
            final UnmodifiableListIterator iterator = ep2.w().a.listIterator(0);
            while (iterator.hasNext()) {
                final w0_2 group = (w0_2)iterator.next();
                if (group.b.c == 2) {
                    for (int i = 0; i < group.a; ++i) {
                        final y.p_2 fm = group.b.d[i];
                        // Only tracks whose entry in group.d equals 4 and whose width and height
                        // are both positive are listed.
                        if (group.d[i] == 4 && fm.w > 0 && fm.x > 0) {
                            qualities.add(fm.w + "×" + fm.x);
                        }
                    }
                }
            }
            snapshot.put("qualities", new ArrayList<>(qualities));
            ep2.V();
            final f0.c_2 counters = ep2.Z;
            // When ep2.Z is null, droppedFrames and renderedFrames are left out of the snapshot.
            if (counters != null) {
                synchronized (counters) {}
                snapshot.put("droppedFrames", counters.g);
                snapshot.put("renderedFrames", counters.e);
            }
            result.d(snapshot);
            return;
        }
        // Reached when call.j matches none of the names above, or when watchStartup arrives while
        // stats is null.
        result.b();
    }
}
