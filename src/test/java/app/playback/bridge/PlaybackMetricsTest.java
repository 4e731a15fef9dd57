/* PlaybackMetrics' rules: rebuffering, startup fields and bandwidth freshness. */
package app.playback.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PlaybackMetrics' rules for rebuffering, startup timings and bandwidth samples. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackMetricsTest {
    /**
     * JUnit creates a new test instance for each test, so every test starts with fresh metrics.
     */
    final PlaybackMetrics metrics = new PlaybackMetrics();

    /**
     * Idling the main looper moves Robolectric's SystemClock forward, which PlaybackMetrics uses
     * for its timings.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A real ExoPlayerImpl whose playbackInfo the tests set directly to feed onEvents. Its
     * playback looper is quit at the end of each test that uses it.
     */
    static ExoPlayerImpl engine() {
        ExoPlayer.Builder builder = new ExoPlayer.Builder(null, null);
        builder.mediaSourceFactorySupplier = new ExoPlayer.InstanceSupplier(1, new DefaultMediaSourceFactory(null));
        builder.loadControlSupplier = new ExoPlayer.InstanceSupplier(0, null);
        return new ExoPlayerImpl(builder);
    }

    @Test
    public void rebufferingCountsOnlyAfterTheFirstFrame() {
        ExoPlayerImpl player = engine();
        // State 2 is STATE_BUFFERING. Buffering before the first frame is not counted as
        // rebuffering.
        player.playbackInfo.playbackState = 2;
        player.playbackInfo.playWhenReady = true;
        metrics.onEvents(player);
        assertNull(metrics.rebufferStartMs);
        metrics.onRenderedFirstFrame();
        metrics.onEvents(player);
        advance(300);
        metrics.onEvents(player);
        metrics.onPlayWhenReadyChanged(1, false);
        // Buffering after the first frame starts a spell. Pausing 300 ms later ends it: 1 spell,
        // 300 ms.
        assertEquals(Arrays.asList(1L, 300L), Arrays.asList(metrics.rebufferCount, metrics.rebufferDurationMs));
        metrics.onEvents(player);
        advance(200);
        metrics.onPositionDiscontinuity(0, null, null);
        advance(100);
        metrics.onPositionDiscontinuity(1, null, null);
        metrics.onEvents(player);
        // The second spell runs through the reason-0 discontinuity and ends on the reason-1 one,
        // after 200 + 100 ms. The total is 300 + 300 = 600.
        assertEquals(Arrays.asList(2L, 600L), Arrays.asList(metrics.rebufferCount, metrics.rebufferDurationMs));
        player.playbackInfo.playbackState = 3;
        metrics.onEvents(player);
        player.playbackInfo.playbackState = 2;
        metrics.onEvents(player);
        advance(50);
        player.playbackInfo.playbackState = 4;
        metrics.onEvents(player);
        // Ready (3) and then buffering again, ended 50 ms later by STATE_ENDED (4), brings the
        // total to 3 spells and 600 + 50 = 650 ms.
        assertEquals(Arrays.asList(3L, 650L), Arrays.asList(metrics.rebufferCount, metrics.rebufferDurationMs));
        player.internalPlayer.playbackLooper.quit();
    }

    @Test
    public void startupFieldsLieBetweenStartAndFirstFrame() {
        advance(800);
        metrics.onPlaybackStateChanged(3);
        // At 800 ms the player is ready and a decoder reports a 400 ms init.
        metrics.onVideoDecoderInitialized(SystemClock.elapsedRealtime(), 400, "decoder");
        // A 5000 ms init is longer than the 800 ms since the start, so video_codec_init_ms keeps
        // 400. The name "other" still replaces mimeType.
        metrics.onVideoDecoderInitialized(SystemClock.elapsedRealtime(), 5000, "other");
        advance(200);
        metrics.onRenderedFirstFrame();
        Map<?, ?> stats = metrics.buildFirstFrameStats();
        // The first frame at 1000 ms gives decoderMs 1000. Ready and decoder init both fell at 800
        // ms.
        assertEquals(Arrays.asList(1000L, 800L, 800L, 400L, "other"), Arrays.asList(stats.get("decoderMs"), stats.get("ready_ms"),
                stats.get("video_decoder_ms"), stats.get("video_codec_init_ms"), metrics.mimeType));

        PlaybackMetrics late = new PlaybackMetrics();
        late.onRenderedFirstFrame();
        advance(10);
        late.onPlaybackStateChanged(3);
        late.onVideoDecoderInitialized(SystemClock.elapsedRealtime(), 3000, "decoder");
        stats = late.buildFirstFrameStats();
        // Events that come after the first frame add none of the startup fields.
        assertFalse(stats.containsKey("ready_ms") || stats.containsKey("video_decoder_ms") || stats.containsKey("video_codec_init_ms"));
    }

    @Test
    public void bandwidthSampleIsReportedWhileFresh() {
        ExoPlayerImpl player = engine();
        // 250000 over 1000 ms, times 8 bits, is 2,000,000 per second. The next sample, with 0 ms,
        // does not change it.
        metrics.onBandwidthEstimate(null, 1000, 250000L);
        metrics.onBandwidthEstimate(null, 0, 1L);
        assertEquals(2000000L, metrics.buildPlaybackStats(player).get("downloadBitsPerSecond"));
        // 10001 ms later the sample is too old and is left out of the stats.
        advance(10001);
        assertFalse(metrics.buildPlaybackStats(player).containsKey("downloadBitsPerSecond"));
        player.internalPlayer.playbackLooper.quit();
    }
}
