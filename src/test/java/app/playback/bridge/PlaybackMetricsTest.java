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
    final PlaybackMetrics metrics = new PlaybackMetrics();

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ExoPlayerImpl engine() {
        ExoPlayer.Builder builder = new ExoPlayer.Builder(null, null);
        builder.d = new ExoPlayer.InstanceSupplier(1, new DefaultMediaSourceFactory(null));
        builder.f = new ExoPlayer.InstanceSupplier(0, null);
        return new ExoPlayerImpl(builder);
    }

    @Test
    public void rebufferingCountsOnlyAfterTheFirstFrame() {
        ExoPlayerImpl player = engine();
        player.k0.e = 2;
        player.k0.l = true;
        metrics.E(player);
        assertNull(metrics.rebufferStartMs);
        metrics.n();
        metrics.E(player);
        advance(300);
        metrics.E(player);
        metrics.t(1, false);
        assertEquals(Arrays.asList(1L, 300L), Arrays.asList(metrics.rebufferCount, metrics.rebufferDurationMs));
        metrics.E(player);
        advance(200);
        metrics.g(0, null, null);
        advance(100);
        metrics.g(1, null, null);
        metrics.E(player);
        assertEquals(Arrays.asList(2L, 600L), Arrays.asList(metrics.rebufferCount, metrics.rebufferDurationMs));
        player.k0.e = 3;
        metrics.E(player);
        player.k0.e = 2;
        metrics.E(player);
        advance(50);
        player.k0.e = 4;
        metrics.E(player);
        assertEquals(Arrays.asList(3L, 650L), Arrays.asList(metrics.rebufferCount, metrics.rebufferDurationMs));
        player.l.q.quit();
    }

    @Test
    public void startupFieldsLieBetweenStartAndFirstFrame() {
        advance(800);
        metrics.z(3);
        metrics.J(SystemClock.elapsedRealtime(), 400, "decoder");
        metrics.J(SystemClock.elapsedRealtime(), 5000, "other");
        advance(200);
        metrics.n();
        Map<?, ?> stats = metrics.buildFirstFrameStats();
        assertEquals(Arrays.asList(1000L, 800L, 800L, 400L, "other"), Arrays.asList(stats.get("decoderMs"), stats.get("ready_ms"),
                stats.get("video_decoder_ms"), stats.get("video_codec_init_ms"), metrics.mimeType));

        PlaybackMetrics late = new PlaybackMetrics();
        late.n();
        advance(10);
        late.z(3);
        late.J(SystemClock.elapsedRealtime(), 3000, "decoder");
        stats = late.buildFirstFrameStats();
        assertFalse(stats.containsKey("ready_ms") || stats.containsKey("video_decoder_ms") || stats.containsKey("video_codec_init_ms"));
    }

    @Test
    public void bandwidthSampleIsReportedWhileFresh() {
        ExoPlayerImpl player = engine();
        metrics.k(null, 1000, 250000L);
        metrics.k(null, 0, 1L);
        assertEquals(2000000L, metrics.buildPlaybackStats(player).get("downloadBitsPerSecond"));
        advance(10001);
        assertFalse(metrics.buildPlaybackStats(player).containsKey("downloadBitsPerSecond"));
        player.l.q.quit();
    }
}
