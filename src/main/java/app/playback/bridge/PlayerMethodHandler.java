/*
 * Answers string-named calls by reading or changing the state of one ExoPlayer. onMethodCall compares call.method
 * against each supported name in turn, runs the matching branch and answers once through result,
 * ending with result.notImplemented() when no name matches. Track changes go through TrackUtils with type 1 for
 * audio, 2 for video and 3 for subtitles, the same codes TrackPredicate checks. PlaybackMetrics
 * may be absent, so every branch that reads it checks for null. The quality mode is stored in
 * SharedPreferences under the key maximum.
 */
package app.playback.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks.Group;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import app.webview.ChannelUtils;

public final class PlayerMethodHandler implements MethodChannel.MethodCallHandler {
    public final ExoPlayer player;
    public final SharedPreferences prefs;
    /**
     * May be null: healthSnapshot then answers an empty map, watchStartup falls through to
     * result.notImplemented(), and snapshot leaves out every metric field.
     */
    public final PlaybackMetrics stats;
    public final MethodChannel eventSink;
    public final Context context;

    public PlayerMethodHandler(PlaybackMetrics stats, ExoPlayer player, MethodChannel es, Context context, SharedPreferences prefs) {
        this.stats = stats;
        this.player = player;
        this.eventSink = es;
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Every branch returns right after its single answer, so each call gets exactly one of
     * result.success, result.error or result.notImplemented.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PlaybackMetrics stats = this.stats;
        ExoPlayer player = this.player;
        MethodChannel eventSink = this.eventSink;
        Context context = this.context;
        SharedPreferences prefs = this.prefs;
        if (call.method.equals("healthSnapshot")) {
            result.success(stats == null ? new HashMap<>() : stats.buildPlaybackStats(player));
            return;
        }
        if (call.method.equals("watchStartup") && stats != null) {
            final FirstFrameListener statsCallback2 = new FirstFrameListener(eventSink);
            // The listener is stored only while stats.firstFrameMs is null, and the reply carries
            // buildFirstFrameStats() either way.
            if (stats.firstFrameMs == null) {
                stats.statsCallback = statsCallback2;
            }
            result.success(stats.buildFirstFrameStats());
            return;
        }
        if (call.method.equals("setMode")) {
            String mode = call.argument("mode");
            // Only the exact strings automatic and maximum pass, so a missing mode arrives as null
            // and is rejected here.
            if (!"automatic".equals(mode) && !"maximum".equals(mode)) {
                result.error("invalid_mode", "Opção de qualidade inválida", null);
                return;
            }
            boolean maximum = "maximum".equals(mode);
            TrackUtils.setMaximumMode(player, maximum);
            // Saving is opt-out: a missing, null or true persist writes the choice, and only an
            // explicit false skips it. For example, a call with just mode maximum stores true
            // under maximum.
            if (!Boolean.FALSE.equals(call.argument("persist"))) {
                prefs.edit().putBoolean("maximum", maximum).apply();
            }
            result.success(null);
            return;
        }
        if (call.method.equals("setVideo")) {
            // A false return from selectTrack is answered with the video_unavailable error code
            // instead of an empty reply.
            if (!TrackUtils.selectTrack(player, 2, call.argument("id"))) {
                result.error("video_unavailable", "Esta qualidade não está mais disponível", null);
                return;
            }
            result.success(null);
            return;
        }
        if (call.method.equals("setAudio")) {
            if (!TrackUtils.selectTrack(player, 1, call.argument("id"))) {
                result.error("audio_unavailable", "Esta faixa não está mais disponível", null);
                return;
            }
            result.success(null);
            return;
        }
        if (call.method.equals("setSubtitle")) {
            // Type 3 is the same code snapshot uses for subtitleTracks and for the subtitlesOff
            // check.
            if (!TrackUtils.selectTrack(player, 3, call.argument("id"))) {
                result.error("subtitle_unavailable", "Esta legenda não está mais disponível", null);
                return;
            }
            result.success(null);
            return;
        }
        if (call.method.equals("reload")) {
            // Reset and re-prepare playback, restoring the previous play-when-ready flag
            final ExoPlayerImpl ep = (ExoPlayerImpl)player;
            // Read before the reset steps so the flag is not lost to them and can be handed back
            // to updatePlayWhenReady at the end.
            final boolean playWhenReady = ep.getPlayWhenReady();
            ep.verifyApplicationThread();
            ep.stopInternal(null);
            ImmutableList emptyList = ImmutableList.of();
            ep.currentCueGroup = new CueGroup(emptyList);
            if (ep.isCurrentMediaItemLive()) {
                ep.seekTo(ep.getCurrentMediaItemIndex(), C.TIME_UNSET);
            }
            ep.prepare();
            ep.verifyApplicationThread();
            ep.updatePlayWhenReady(1, playWhenReady);
            result.success(null);
            return;
        }
        if (call.method.equals("snapshot")) {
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
            final ExoPlayerImpl ep2 = (ExoPlayerImpl)player;
            final TrackSelectionParameters vp = ep2.getTrackSelectionParameters();
            snapshot.put("viewportWidth", vp.viewportWidth);
            snapshot.put("viewportHeight", vp.viewportHeight);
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
            // adaptiveVideo is true when some group of type 2 has group.adaptiveSupported set and holds more than
            // one track.
            snapshot.put("adaptiveVideo", ep2.getCurrentTracks().groups.stream().anyMatch(new TrackPredicate(0)));
            snapshot.put("subtitlesOff", !ep2.getCurrentTracks().isTypeSelected(3));
            // audioAutomatic holds when no entry of getTrackSelectionParameters().overrides has type 1; mode below is manual when
            // some entry has type 2, otherwise maximum or automatic by getTrackSelectionParameters().forceHighestSupportedBitrate.
            snapshot.put("audioAutomatic", ep2.getTrackSelectionParameters().overrides.values().stream().noneMatch(new TrackPredicate(1)));
            snapshot.put("mode", ep2.getTrackSelectionParameters().overrides.values().stream().anyMatch(new TrackPredicate(2)) ? "manual" : (ep2.getTrackSelectionParameters().forceHighestSupportedBitrate ? "maximum" : "automatic"));
            ep2.verifyApplicationThread();
            final Format videoFormat = ep2.videoFormat;
            if (videoFormat != null) {
                snapshot.put("width", videoFormat.width);
                snapshot.put("height", videoFormat.height);
                snapshot.put("fps", (double)videoFormat.frameRate);
                snapshot.put("codec", videoFormat.codecs);
                snapshot.put("bitrate", videoFormat.bitrate);
                snapshot.put("bitrateSource", "format");
                snapshot.put("pixelWidthHeightRatio", (double)videoFormat.pixelWidthHeightRatio);
                if (videoFormat.colorInfo != null) {
                    snapshot.put("colorSpace", videoFormat.colorInfo.colorSpace);
                    snapshot.put("colorRange", videoFormat.colorInfo.colorRange);
                    snapshot.put("colorTransfer", videoFormat.colorInfo.colorTransfer);
                }
            }
            // The TreeSet drops repeated sizes and sorts labels as strings, by character and not
            // by number, so 1280×720, 1920×1080 and 640×360 come out in that order.
            final TreeSet<String> qualities = new TreeSet<>();
            final UnmodifiableListIterator iterator = ep2.getCurrentTracks().groups.listIterator(0);
            while (iterator.hasNext()) {
                final Group group = (Group)iterator.next();
                if (group.mediaTrackGroup.type == 2) {
                    for (int i = 0; i < group.length; ++i) {
                        final Format fm = group.mediaTrackGroup.formats[i];
                        // Only tracks whose entry in group.trackSupport equals 4 and whose width and height
                        // are both positive are listed.
                        if (group.trackSupport[i] == 4 && fm.width > 0 && fm.height > 0) {
                            qualities.add(fm.width + "×" + fm.height);
                        }
                    }
                }
            }
            snapshot.put("qualities", new ArrayList<>(qualities));
            ep2.verifyApplicationThread();
            final DecoderCounters counters = ep2.videoDecoderCounters;
            // When ep2.videoDecoderCounters is null, droppedFrames and renderedFrames are left out of the snapshot.
            if (counters != null) {
                synchronized (counters) {}
                snapshot.put("droppedFrames", counters.droppedBufferCount);
                snapshot.put("renderedFrames", counters.renderedOutputBufferCount);
            }
            result.success(snapshot);
            return;
        }
        // Reached when call.method matches none of the names above, or when watchStartup arrives while
        // stats is null.
        result.notImplemented();
    }
}
