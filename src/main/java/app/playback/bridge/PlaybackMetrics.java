/*
 * Accumulates timestamps and counters from player and analytics callbacks, all on the
 * SystemClock.elapsedRealtime scale, and turns them into two maps: a live snapshot from
 * buildPlaybackStats and one-time startup timings from buildFirstFrameStats. Rebuffering is
 * tracked as an open interval in rebufferStartMs that accumulateRebuffer closes into
 * rebufferDurationMs. The callbacks onPositionDiscontinuity, onEvents and onPlayWhenReadyChanged all rely on that helper. Transfer timing comes from
 * an optional TransferTracker read at snapshot time. The first-frame callback onRenderedFirstFrame fires the one-shot
 * statsCallback exactly once.
 */
package app.playback.bridge;

import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Player.PositionInfo;
import androidx.media3.common.Timeline;
import androidx.media3.common.Timeline.Window;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import java.util.HashMap;

/**
 * Collects player, transfer, download, and first-frame metrics and serializes them into maps.
 */
public final class PlaybackMetrics implements Player.Listener, AnalyticsListener {

    /**
     * Fixed at construction; every elapsed figure in the first-frame map is measured from this
     * instant.
     */
    public final long startRealtime = SystemClock.elapsedRealtime();

    public Long      readyMs;
    public Long      firstFrameMs;
    public Long      decoderStartMs;
    public Long      codecInitMs;
    public Long      rebufferStartMs;
    public long      rebufferDurationMs;
    public long      rebufferCount;
    /**
     * Set by onPositionDiscontinuity and cleared by onEvents on any non-buffering state, so a buffering state that follows a
     * discontinuity does not open a rebuffer interval.
     */
    public boolean   suppressRebuffer;

    public long      loadErrorCount;
    public long      loadCompletedCount;
    public Long      loadErrorMs;
    public Long      loadSuccessMs;

    public int       videoWidth;
    public int       videoHeight;

    public Long      bandwidthSampleMs;
    public Long      downloadBitsPerSecond;

    /** One-shot callback that fires once with first-frame stats once a frame renders. */
    public FirstFrameListener statsCallback;
    public String  mimeType;

    /**
     * Optional; when null, the transfer-based fields are simply left out of both maps.
     */
    public TransferTracker transferTracker;

    // Video decoder initialized

    @Override
    public final void onVideoDecoderInitialized(long elapsedMs, long initializedMs, String decoderName) {
        // The decoder name is overwritten on every call, but the two timings keep their first
        // values only.
        mimeType = decoderName;
        if (decoderStartMs == null) {
            decoderStartMs = elapsedMs;
            codecInitMs    = initializedMs;
        }
    }

    // Position discontinuities of type 1 or 2 end any running rebuffer and suppress new ones

    @Override
    public final void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        // Only discontinuity reasons 1 and 2 count; any open rebuffer is closed, and further ones
        // are blocked until a non-buffering state arrives.
        if (reason != 1 && reason != 2) return;
        suppressRebuffer = true;
        accumulateRebuffer(SystemClock.elapsedRealtime());
    }

    // Rebuffer and ready tracking

    @Override
    public final void onEvents(ExoPlayerImpl player) {
        int     state   = player.getPlaybackState();
        long    now     = SystemClock.elapsedRealtime();
        // 2 is the buffering state
        if (state != 2) suppressRebuffer = false;
        // A rebuffer needs buffering state 2, the flag that buildPlaybackStats reports as
        // playWhenReady, and no suppression.
        boolean underrun = state == 2 && player.getPlayWhenReady() && !suppressRebuffer;
        if (underrun) {
            // Buffering before the first frame is startup, not rebuffering, and an already open
            // interval is not restarted or counted twice.
            if (firstFrameMs != null && rebufferStartMs == null) {
                rebufferStartMs = now;
                rebufferCount++;
            }
        } else {
            // Any other state closes an open interval; accumulateRebuffer does nothing when none
            // is open.
            accumulateRebuffer(now);
        }
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // readyMs keeps only the first ready time.
        long now = SystemClock.elapsedRealtime();
        // 3 is the ready state
        if (state == 3 && readyMs == null) readyMs = now;
    }

    @Override
    public final void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {
        // Pausing closes a running rebuffer so paused time is not counted as stall time.
        if (!playWhenReady) {
            accumulateRebuffer(SystemClock.elapsedRealtime());
        }
    }

    // Video size

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        // Negative dimensions are stored as 0.
        videoWidth  = Math.max(0, width);
        videoHeight = Math.max(0, height);
    }

    // First rendered frame

    @Override
    public final void onRenderedFirstFrame() {
        // Only the first rendered frame is recorded; later calls return here.
        if (firstFrameMs != null) return;
        firstFrameMs = SystemClock.elapsedRealtime();
        FirstFrameListener cb = statsCallback;
        if (cb != null) {
            // The field is cleared before the callback runs, so a callback that triggers onRenderedFirstFrame again
            // cannot fire a second time.
            statsCallback = null;
            cb.accept(buildFirstFrameStats());
        }
    }

    // Completed loads, load errors, bandwidth

    @Override
    public final void onLoadCompleted(MediaLoadData data) {
        loadCompletedCount++;
        // Every completion is counted, but only one with a positive trackType updates the success time.
        if (data.trackType > 0) loadSuccessMs = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onLoadError(LoadErrorHandlingPolicy.LoadErrorInfo data, boolean willRetry) {
        // Errors that will be retried are ignored, so the count covers only final failures.
        if (willRetry) return;
        loadErrorCount++;
        loadErrorMs = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onBandwidthEstimate(AnalyticsListener.EventTime source, int elapsedMs, long bytes) {
        // Non-positive inputs would give a zero, negative or infinite rate.
        if (elapsedMs <= 0 || bytes <= 0) return;
        double bps = (bytes * 8000.0) / elapsedMs;
        // Results that are not finite or exceed Long range are dropped before rounding, keeping
        // the previous sample.
        if (!Double.isFinite(bps) || bps > Long.MAX_VALUE) return;
        downloadBitsPerSecond = Math.round(bps);
        bandwidthSampleMs     = SystemClock.elapsedRealtime();
    }

    /**
     * Buffer, position, live offset, bandwidth estimate, load and rebuffer figures, transfer info.
     * The bandwidth sample is only included while it is at most ten seconds old.
     */
    public final HashMap buildPlaybackStats(ExoPlayer player) {
        // One now value is taken so every age in the snapshot is measured from the same instant,
        // which is also returned as capturedElapsedRealtimeMs.
        long    now      = SystemClock.elapsedRealtime();
        HashMap snapshot = new HashMap<>();
        snapshot.put("capturedElapsedRealtimeMs", now);
        ExoPlayerImpl    engine   = (ExoPlayerImpl) player;
        engine.verifyApplicationThread();
        long    bufferedAheadMs = Util.usToMs(engine.playbackInfo.totalBufferedDurationUs);
        snapshot.put("bufferedAheadMs",
                Math.max(0L, bufferedAheadMs));
        snapshot.put("positionMs",
                Math.max(0L, engine.getCurrentPosition()));
        snapshot.put("playbackState",    engine.getPlaybackState());
        snapshot.put("playWhenReady",    engine.getPlayWhenReady());
        snapshot.put("isPlaying",        engine.isPlaying());
        engine.verifyApplicationThread();
        snapshot.put("loading",          engine.playbackInfo.isLoading);
        snapshot.put("isLive",           engine.isCurrentMediaItemLive());

        // Live offset is only reported when the current window has a known start time
        Window    window = engine.window;
        Timeline    tl = engine.getCurrentTimeline();
        long    liveOffsetMs;
        // An empty timeline or a window with no start time leaves the offset unset.
        if (!tl.isEmpty()
                && tl.getWindow(engine.getCurrentMediaItemIndex(), window, 0L).windowStartTimeMs
                        != C.TIME_UNSET) {
            // The window start is converted by Util.getNowUnixTimeMs and reduced by window.windowStartTimeMs, and then engine.getContentPositionInternal
            // of the current info is subtracted.
            long windowOffsetMs = Util.getNowUnixTimeMs(window.elapsedRealtimeEpochOffsetMs) - window.windowStartTimeMs;
            engine.verifyApplicationThread();
            liveOffsetMs = windowOffsetMs - engine.getContentPositionInternal(engine.playbackInfo);
        } else {
            liveOffsetMs = C.TIME_UNSET;
        }
        // Unset or negative offsets are omitted instead of reported.
        if (liveOffsetMs != C.TIME_UNSET && liveOffsetMs >= 0) {
            snapshot.put("liveOffsetMs", liveOffsetMs);
        }

        HashMap diag = new HashMap<>();
        // The now >= check drops a sample stamped later than now; samples older than 10,000 ms are
        // left out, so one taken 12 s ago contributes nothing.
        if (bandwidthSampleMs != null
                && now >= bandwidthSampleMs
                && now - bandwidthSampleMs <= 10_000L) {
            diag.put("downloadBitsPerSecond", downloadBitsPerSecond);
            diag.put("downloadSampleAgeMs",
                    now - bandwidthSampleMs);
        }
        TransferTracker tracker = transferTracker;
        if (tracker != null) {
            Long   lastTransfer = tracker.lastTransferMs;
            Long   lastByteAt   = lastTransfer == null
                    ? null
                    : Math.max(0L, now - lastTransfer);
            if (lastByteAt != null) {
                diag.put("lastTransferAgeMs",   lastByteAt);
            }
        }
        diag.put("loadErrorCount",     loadErrorCount);
        diag.put("loadCompletedCount", loadCompletedCount);
        if (loadErrorMs != null) {
            diag.put("loadErrorAgeMs",
                    Math.max(0L, now - loadErrorMs));
        }
        if (loadSuccessMs != null) {
            diag.put("lastLoadSuccessAgeMs",
                    Math.max(0L, now - loadSuccessMs));
        }
        diag.put("rebufferCount",      rebufferCount);
        // An open interval is added without closing it: 1,200 ms accumulated plus a stall that
        // began 300 ms ago reports 1,500.
        long rb = rebufferDurationMs;
        if (rebufferStartMs != null) {
            rb += Math.max(0L, now - rebufferStartMs);
        }
        diag.put("rebufferDurationMs", rb);
        // The diagnostic entries are merged into the same flat map, so their keys must not collide
        // with the snapshot keys.
        snapshot.putAll(diag);

        return snapshot;
    }

    // First-frame metrics

    public final HashMap buildFirstFrameStats() {
        // Without a first frame only nativeNowMs is returned.
        HashMap stats = new HashMap<>();
        stats.put("nativeNowMs",
                SystemClock.elapsedRealtime());
        if (firstFrameMs != null) {
            stats.put("firstFrameAtMs",       firstFrameMs);
            stats.put("decoderMs",
                    firstFrameMs - startRealtime);
            putElapsed(stats, "ready_ms",             readyMs);
            putElapsed(stats, "video_decoder_ms",     decoderStartMs);
            // codecInitMs is reported raw, not offset from startRealtime, and only when it is
            // between 0 and the first-frame delay; with start 1,000 and first frame 3,500, 400 is
            // kept and 3,000 is dropped.
            if (codecInitMs != null && codecInitMs >= 0
                    && codecInitMs <= firstFrameMs - startRealtime) {
                stats.put("video_codec_init_ms", codecInitMs);
            }
            TransferTracker tracker = transferTracker;
            if (tracker != null) {
                putElapsed(stats, "first_byte_ms", tracker.firstByteMs);
            }
        }
        return stats;
    }

    /**
     * Stores timestamp minus startRealtime only for a timestamp between startRealtime and
     * firstFrameMs inclusive; with start 1,000 and ready at 1,800 the entry is 800, and anything
     * after the first frame is omitted.
     */
    public final void putElapsed(HashMap map, String key, Long timestamp) {
        if (timestamp != null && firstFrameMs != null
                && timestamp >= startRealtime
                && timestamp <= firstFrameMs) {
            map.put(key, timestamp - startRealtime);
        }
    }

    /**
     * Closes the open interval, clamping a negative span to 0, and resets the start so the same
     * time is never added twice.
     */
    public final void accumulateRebuffer(long now) {
        if (rebufferStartMs == null) return;
        rebufferDurationMs += Math.max(0L, now - rebufferStartMs);
        rebufferStartMs = null;
    }
}
