/* TinkKeyDispatch.invoke as audio sink callbacks. */
package crypto.proto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.os.*;

import androidx.media3.common.C;
import androidx.media3.exoplayer.RendererCapabilities;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioRendererEventListener.EventDispatcher;
import androidx.media3.exoplayer.audio.AudioSink.AudioTrackConfig;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink.Configuration;
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer;
import audio.*;
import common.ValueHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Both tests drive TinkKeyDispatch.invoke by kind number against one renderer and one sink, and
 * events records what reaches the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class TinkKeyDispatchAudioTest {
    final List<String> events = new ArrayList<>();
    final MediaCodecAudioRenderer renderer = new MediaCodecAudioRenderer();
    final DefaultAudioSink sink = new DefaultAudioSink();
    final SinkCallback current = new SinkCallback(sink);
    /**
     * stale also wraps sink but is never set as sink.callback, so it stands for a replaced
     * callback.
     */
    final SinkCallback stale = new SinkCallback(sink);

    /**
     * Idling lets events posted through the renderer's main-looper EventDispatcher land before the
     * assertions, so events keep the order of the calls.
     */
    void invoke(int kind, Object callback) {
        new TinkKeyDispatch(kind).invoke(callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sinkEventsReachTheRendererOnlyFromTheCurrentCallback() {
        renderer.eventDispatcher = new EventDispatcher(new Handler(Looper.getMainLooper()), new AudioRendererEventListener() {
            public void onAudioTrackReleased(AudioTrackConfig config) { events.add("released"); }
            public void onAudioUnderrun(int size, long ms, long sinceFeed) { events.add(size + "/" + ms + "/" + sinceFeed); }
        });
        renderer.wakeupListener = () -> events.add("wakeup");
        sink.callback = current;
        sink.configuration = new Configuration(4, 17640);
        sink.trackHolder = new AudioTrackHolder(new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, 17640, AudioTrack.MODE_STREAM));
        // The feed was 30 ms ago, and that 30 is the last number of the underrun event.
        sink.lastFeedElapsedRealtimeMs = SystemClock.elapsedRealtime() - 30;
        sink.wakeupEnabled = true;
        sink.detectUnderrun = true;
        // sink.listener is still unset, so even the current callback reaches nothing.
        for (int kind = 1; kind <= 3; kind++) invoke(kind, current); // no listener yet: nothing
        sink.listener = new ValueHolder(renderer);
        // With the listener set, calls from the stale callback still add no event and leave
        // underrunDetected unset.
        for (int kind = 2; kind <= 4; kind++) invoke(kind, stale);
        assertEquals(List.of(), events);
        assertFalse(sink.underrunDetected);
        for (int kind = 1; kind <= 4; kind++) invoke(kind, current);
        // "100" is the buffer's duration: 17640 bytes at 4 bytes a frame (16-bit stereo) make 4410
        // frames, which is 100 ms at 44100 Hz.
        assertEquals(List.of("released", "17640/100/30", "wakeup"), events);
        assertTrue(sink.underrunDetected);
        // With -1 in place of 4 no duration can be worked out, so the middle number becomes
        // C.TIME_UNSET.
        sink.configuration = new Configuration(-1, 17640);
        invoke(2, current);
        assertEquals(17640 + "/" + C.TIME_UNSET + "/30", events.get(3));
        sink.wakeupEnabled = false; // off: no wakeup, no underrun flag
        sink.detectUnderrun = false;
        sink.underrunDetected = false;
        for (int kind = 3; kind <= 4; kind++) invoke(kind, current);
        // Kinds 3 and 4 added nothing, so the count stays at the four earlier events.
        assertEquals(4, events.size());
        assertFalse(sink.underrunDetected);
    }

    /**
     * Kind 5 does nothing while the renderer has no capability listener, but throws once one built
     * with null is set. Kind 0 with a null callback also throws NullPointerException.
     */
    @Test
    public void capabilityChangeReadsTheRendererListenerAndKindZeroChecksNull() {
        sink.listener = new ValueHolder(renderer);
        invoke(5, new DecoderCallback(sink));
        renderer.rendererCapabilityListener = new RendererCapabilities.Listener(null);
        assertThrows(NullPointerException.class, () -> invoke(5, new DecoderCallback(sink)));
        assertThrows(NullPointerException.class, () -> invoke(0, null));
    }
}
