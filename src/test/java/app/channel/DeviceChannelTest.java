/* The device and updater channels of the default build, through MainActivity's messenger. */
package app.channel;

import static com.example.asahubtv_app.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;

import com.example.asahubtv_app.Host;
import com.example.asahubtv_app.MainActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelTest {
    /**
     * Channel name shared by every device call; the updater call further down passes its own
     * channel name to call directly.
     */
    static final String DEVICE = "asahub/device";
    /**
     * Kept beside the activity so a test can drive lifecycle steps such as userLeaving on the same
     * instance.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Records every outgoing message as "channel method arguments", in order, so a test can assert
     * which pipChanged notifications were sent and when.
     */
    final List<String> sent = new ArrayList<>();

    @Before
    public void start() {
        controller = Host.start();
        activity = controller.get();
        // The listener is replaced before any test call, so every message the calls cause is
        // recorded; a fresh activity per test keeps the list empty at the start.
        activity.messenger.listener = (channel, method, arguments) -> sent.add(channel + " " + method + " " + arguments);
    }

    /**
     * Errors come back as text such as ["error",code,message,null] rather than as exceptions,
     * which is why several assertions compare String.valueOf of the answer.
     */
    Object device(String method, Object arguments) throws InterruptedException {
        return call(activity, DEVICE, method, arguments, null);
    }

    @Test
    public void pictureInPictureFollowsTheFlagAndTheDeadline() throws Exception {
        // Before preparePip nothing is enabled, so enterPip answers false.
        assertEquals(false, device("enterPip", null));
        device("preparePip", null);
        // Preparing alone is not enough here: with no deadline yet set, enterPip still answers
        // false.
        assertEquals(false, device("enterPip", null));
        // Instant.toString gives an ISO-8601 instant one minute ahead, the form a valid deadline
        // takes.
        device("setPlaybackDeadline", Map.of("until", Instant.now().plusSeconds(60).toString()));
        // Leaving the app enters picture-in-picture only while enabled and before the deadline.
        device("stopPip", null);
        // stopPip has just turned picture-in-picture off, so leaving the app does not enter it.
        controller.userLeaving();
        assertEquals(false, device("isInPip", null));
        device("preparePip", null);
        controller.userLeaving();
        // After preparePip, the same userLeaving does enter, and enterPip then answers true.
        assertEquals(true, device("isInPip", null));
        assertEquals(true, device("enterPip", null));
        // Exactly one message so far: the refused entries and stopPip sent no pipChanged.
        assertEquals(List.of("asahub/device pipChanged true"), sent);
        // A bad deadline counts as none: the timeout runs at once, leaves and turns off.
        device("setPlaybackDeadline", Map.of("until", "tomorrow"));
        assertEquals(false, device("isInPip", null));
        // The second recorded message reports leaving picture-in-picture.
        assertEquals("asahub/device pipChanged false", sent.get(1));
        // The timeout also cleared the flag, so a new entry is refused until preparePip runs
        // again.
        assertEquals(false, device("enterPip", null));
        // A later deadline turns it off when it passes.
        device("preparePip", null);
        device("setPlaybackDeadline", Map.of("until", Instant.now().plusSeconds(60).toString()));
        // Moving the clock alone runs nothing; the looper must also be idled so the delayed
        // deadline task posted on it runs, 61 seconds being one past the 60-second deadline.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The field is checked directly because the window was never entered this time, so no
        // pipChanged message would show the change.
        assertFalse(activity.pipEnabled);
    }

    @Test
    public void tokenIsKeptEncryptedAndAChangeClearsDownloads() throws Exception {
        // Before any save the answer is null; String.valueOf turns it into "null" for comparison.
        assertEquals("null", String.valueOf(device("readToken", null)));
        SharedPreferences downloads = activity.getSharedPreferences("hubplay-mobile-downloads", 0);
        String entry = "[{\"key\":\"k1\",\"job_id\":7,\"ext\":\"mp4\"}]";
        // commit writes synchronously, so the seeded entry is stored before saveToken reads it.
        downloads.edit().putString("entries", entry).commit();
        assertEquals(true, device("saveToken", Map.of("token", "session-1")));
        assertEquals("session-1", device("readToken", null));
        // The stored preference value must not contain the plain token text.
        assertFalse(activity.getSharedPreferences("asatv-secure", 0).getString("token", "").contains("session"));
        // Going from no token to "session-1" counts as a change and empties the entry list to
        // "[]".
        assertEquals("[]", downloads.getString("entries", null));
        // The same token again keeps the downloads.
        downloads.edit().putString("entries", entry).commit();
        assertEquals(true, device("saveToken", Map.of("token", "session-1")));
        assertEquals(entry, downloads.getString("entries", null));
        // Replacing the stored iv makes the saved token unreadable; readToken then answers a
        // storage_error instead of a token.
        activity.getSharedPreferences("asatv-secure", 0).edit().putString("iv", "AAAA").commit();
        assertEquals("[\"error\",\"storage_error\",\"Não foi possível recuperar a ativação.\",null]",
                String.valueOf(device("readToken", null)));
    }

    @Test
    public void deviceQueriesAnswerFromThePlatform() throws Exception {
        assertEquals(false, device("isAndroidTv", null));
        shadowOf(activity.getPackageManager()).setSystemFeature("android.software.leanback", true);
        // isAndroidTv follows the leanback system feature: false until the shadow package manager
        // reports it.
        assertEquals(true, device("isAndroidTv", null));
        // With no capabilities on the active network, every flag is false.
        assertEquals("{\"connected\":false,\"ethernet\":false,\"wifi\":false}", device("networkStatus", null).toString());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // A Wi-Fi transport with the validated capability sets connected and wifi; ethernet stays
        // false.
        assertEquals("{\"connected\":true,\"ethernet\":false,\"wifi\":true}", device("networkStatus", null).toString());
        assertEquals(true, device("networkSettings", null));
        // networkSettings answers true after starting the Wi-Fi settings screen, read back as the
        // next started activity.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(device("artworkCacheDirectory", null).toString().endsWith("/cache/catalog-artwork"));
        // An unknown method answers the text "notImplemented".
        assertEquals("notImplemented", device("noSuchMethod", null));
        assertTrue(call(activity, "asahubtv/updater", "prepareUpdateDownload", null, null).toString()
                .endsWith("/cache/mediabox_update.apk"));
    }

    @Test
    public void decoderCapabilitiesListTheDecoders() throws Exception {
        MediaFormat hevc = MediaFormat.createVideoFormat("video/hevc", 1920, 1080);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("dec.hevc").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(hevc).setColorFormats(new int[] {21})
                        .setIsEncoder(false).build()).build());
        // An encoder is added too; ActivityTask skips encoders, so avc stays false and enc.avc is
        // not among the decoders.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("enc.avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480)).setColorFormats(new int[] {21}).setIsEncoder(true).build())
                .build());
        Object answer = device("liveDecoderCapabilities", null);
        assertNotNull(answer);
        // Key order follows ActivityTask's LinkedHashMap: the seven formats in table order, then
        // decoders; only hevc is true.
        assertEquals("{\"avc\":false,\"hevc\":true,\"mpeg2\":false,\"vp9\":false,\"av1\":false,\"ac3\":false,"
                + "\"eac3\":false,\"decoders\":[\"dec.hevc\"]}", answer.toString());
    }

    @Test
    public void receiverMethodsAreUnavailableOnThisBuild() throws Exception {
        String unavailable = "[\"error\",\"unavailable\",\"Disponível somente na versão Box.\",null]";
        for (String method : new String[] {"enableHome", "configureReceiverHome", "syncReceiverPolicy", "exitReceiverBox"}) {
            // The method name is the assertion message, so a mismatch names the method; each
            // answers the same unavailable error.
            assertEquals(method, unavailable, String.valueOf(device(method, Map.of())));
        }
        assertEquals(false, device("isReceiverHome", null));
        // These two queries answer false instead of an error on this build.
        assertEquals(false, device("receiverExitReleased", null));
    }
}
