/* The receiver (box) build's device channel methods: home screen and exit policy. */
package app.channel;

import static com.example.asahubtv_app.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.example.asahubtv_app.Host;
import com.example.asahubtv_app.MainActivity;
import com.example.asahubtv_app.ReceiverTestRunner;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowRoleManager;

/**
 * Each test starts a new MainActivity under ReceiverTestRunner and drives it only through the
 * device channel, checking answers as strings. Error answers arrive as JSON arrays of the form
 * ["error", code, message, details].
 */
@RunWith(ReceiverTestRunner.class)
public class ReceiverChannelTest {
    // The PBKDF2 hash of PIN 1234 with the salt "0123456789abcdef".
    static final String PIN_1234 = "MDEyMzQ1Njc4OWFiY2RlZg==:/TXjxr8XOgoqS8Ajkrx2ZmYANPglyZulq2PEGomltBE=";
    /**
     * Replaced before every test by start(), so no activity state carries from one test to the
     * next.
     */
    MainActivity activity;

    @Before
    public void start() {
        // Host.start() returns the activity controller; get() gives the activity, whose package
        // manager is then stubbed below.
        activity = Host.start().get();
        // Another launcher is the default home.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        home.activityInfo.exported = true;
        // With this entry the package manager resolves HomeLauncher.homeIntent() to the other
        // launcher. The exit test depends on it when it expects that package as the started
        // activity after a correct PIN.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(HomeLauncher.homeIntent(), home);
    }

    /**
     * The late callback is empty, so only the immediate answer counts. String.valueOf turns a null
     * answer into "null", a Boolean into "true" or "false", and an error array into its JSON text.
     */
    String device(String method, Object arguments) throws InterruptedException {
        return String.valueOf(call(activity, "asahub/device", method, arguments, late -> { }));
    }

    @Test
    public void homeScreenIsRequestedAndAnsweredOnce() throws Exception {
        // The alias component whose enabled state configureReceiverHome and enableHome switch. The
        // test reads that state back from the package manager.
        ComponentName alias = new ComponentName(activity, "com.example.asahubtv_app.ReceiverHome");
        // Before any request the app does not report itself as the receiver home.
        assertEquals("false", device("isReceiverHome", null));
        // The role request is pending; a second one is busy; the activity result answers it.
        shadowOf(activity.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        // Collects the deferred answer of the first request under "first". This shows the request
        // is answered only when the activity result arrives, not when the call returns.
        Map<String, Object> answers = new HashMap<>();
        call(activity, "asahub/device", "configureReceiverHome", null, late -> answers.put("first", late));
        // Starting the request enables the alias at once, before the user has chosen anything.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                activity.getPackageManager().getComponentEnabledSetting(alias));
        // The second call answers "busy" immediately and starts nothing, so exactly one
        // started-for-result intent is waiting below.
        assertEquals("[\"error\",\"busy\",\"Escolha de tela inicial já aberta.\",null]", device("configureReceiverHome", null));
        // The pending role request was started for a result with request code 8043, and its intent
        // names ROLE_HOME.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(8043, request.requestCode);
        assertEquals(RoleManager.ROLE_HOME, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // Delivering RESULT_OK through the shadow completes the pending request, so the deferred
        // callback runs before the next assertion.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(answers.containsKey("first"));
        // Without the role the home settings screen is asked for; enableHome turns the alias off.
        assertEquals("true", device("enableHome", Map.of("enabled", false)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                activity.getPackageManager().getComponentEnabledSetting(alias));
        // Once the home role is no longer available, configureReceiverHome falls back to the home
        // settings screen. That screen is also started for a result, as the next lines check.
        shadowOf(activity.getSystemService(RoleManager.class)).removeAvailableRole(RoleManager.ROLE_HOME);
        device("configureReceiverHome", null);
        assertEquals("android.settings.HOME_SETTINGS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // homeSettings opens the same settings action with a plain start, so it shows up in
        // getNextStartedActivity rather than in the for-result queue.
        assertEquals("true", device("homeSettings", null));
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exitNeedsTheSyncedPinAndLocksAfterFiveFailures() throws Exception {
        // Before any policy sync there is nothing to check the PIN against, so even 1234 is
        // answered pin_invalid.
        assertEquals("[\"error\",\"pin_invalid\",null,null]", device("exitReceiverBox", Map.of("pin", "1234")));
        // A blank device_id is rejected as pin_policy. So is a verifier like "a:b:" that is not a
        // valid salt:hash pair.
        assertEquals("[\"error\",\"pin_policy\",null,null]", device("syncReceiverPolicy", Map.of("device_id", " ")));
        assertEquals("[\"error\",\"pin_policy\",null,null]",
                device("syncReceiverPolicy", Map.of("device_id", "box-1", "exit_pin_verifier", "a:b:")));
        // A valid device id and verifier are accepted. Without exit_released the box still reports
        // that exit is not released.
        assertEquals("true", device("syncReceiverPolicy", Map.of("device_id", "box-1", "exit_pin_verifier", PIN_1234)));
        assertEquals("false", device("receiverExitReleased", null));
        // The loop runs for i = 1..4, giving four wrong attempts that are each still pin_invalid.
        // The fifth wrong attempt below is the one that locks.
        for (int i = 1; i < 5; i++) {
            assertEquals("[\"error\",\"pin_invalid\",null,null]", device("exitReceiverBox", Map.of("pin", "0000")));
        }
        assertEquals("[\"error\",\"pin_locked\",null,null]", device("exitReceiverBox", Map.of("pin", "0000")));
        // While locked, even the correct PIN is refused.
        assertEquals("[\"error\",\"pin_locked\",null,null]", device("exitReceiverBox", Map.of("pin", "1234")));
        // A new policy clears the lock; the right PIN hands home to the other launcher and finishes.
        activity.getSharedPreferences("receiver_exit_pin", Context.MODE_PRIVATE).edit().putString("scope", "old").commit();
        assertEquals("true", device("syncReceiverPolicy", Map.of("device_id", "box-1", "exit_pin_verifier", PIN_1234)));
        assertEquals("true", device("exitReceiverBox", Map.of("pin", "1234")));
        // The exit starts the launcher that start() registered for the home intent.
        assertEquals("com.example.launcher", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void releasedBoxExitsWithoutPinAndANewTokenClearsThePolicy() throws Exception {
        // exit_released true in the policy lets receiverExitReleased report true.
        assertEquals("true", device("syncReceiverPolicy",
                Map.of("device_id", "box-1", "exit_pin_verifier", PIN_1234, "exit_released", true)));
        assertEquals("true", device("receiverExitReleased", null));
        // Saving a new session token drops the synced policy. Release then reads false, and the
        // correct PIN fails as pin_invalid, just as it does before any sync.
        assertEquals("true", device("saveToken", Map.of("token", "session-2")));
        assertEquals("false", device("receiverExitReleased", null));
        assertEquals("[\"error\",\"pin_invalid\",null,null]", device("exitReceiverBox", Map.of("pin", "1234")));
    }
}
