/*
 * The host's part (what Flutter's Dart side does) for trying the app by hand: launches MainActivity
 * under Robolectric with the keystore stand-in installed, then reads calls from the file named by
 * -Dcalls, one a line: "channel method {json arguments}", or a host step: "!leave" (the user leaves
 * the app), "!result" (the last activity started for a result answers), "!sleep ms" (time passes),
 * "!launcher package/class" (another home app is installed), "!jobs" (scheduled jobs run), or a
 * host call on a message or event channel: "!send channel [json message]", "!listen channel"; for
 * the text editor: "!key code" (pressed and released), "!ime action" (the keyboard's action key),
 * "!keyboard px" (its height, 0 = hidden), "!back" (the back gesture), "!destroy" (the activity
 * ends; prints how many player threads still run). "{dir}" stands for the calls file's folder,
 * "{server}" for VideoServer's address. Each reply is printed after "->" (a late one with its
 * method), each message the app sends back after "<-".
 * Run: mvn -q test -Dtest=Host -Dcalls=examples/device.calls (HostReceiver: the receiver build).
 */
package com.example.asahubtv_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import keystore.AndroidKeyStoreProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class Host {
    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        activity.messenger.listener = (channel, method, arguments) ->
                System.out.println("<- " + channel + " " + method + " " + JSONObject.wrap(arguments));
        Path calls = Paths.get(System.getProperty("calls")).toAbsolutePath();
        for (String line : Files.readAllLines(calls)) {
            line = line.replace("{dir}", calls.getParent().toString());
            line = line.contains("{server}") ? line.replace("{server}", VideoServer.base()) : line;
            String[] parts = line.trim().split(" ", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (parts[0].equals("!leave")) {
                controller.userLeaving();
            } else if (parts[0].equals("!result")) {
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
            } else if (parts[0].equals("!launcher")) {
                ComponentName home = ComponentName.unflattenFromString(parts[1]);
                ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
                ActivityInfo info = new ActivityInfo();
                info.packageName = home.getPackageName();
                info.name = home.getClassName();
                info.exported = true;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = home.getPackageName();
                packageManager.addOrUpdateActivity(info);
                packageManager.addIntentFilterForActivity(home, new IntentFilter(Intent.ACTION_MAIN) {{
                        addCategory(Intent.CATEGORY_HOME);
                        addCategory(Intent.CATEGORY_DEFAULT);
                    }});
            } else if (parts[0].equals("!jobs")) {
                runJobs();
            } else if (parts[0].equals("!key")) {
                key(activity, Integer.parseInt(parts[1]));
            } else if (parts[0].equals("!ime")) {
                ((TextView) activity.getWindow().getDecorView().findFocus()).onEditorAction(Integer.parseInt(parts[1]));
            } else if (parts[0].equals("!keyboard")) {
                keyboard(activity, Integer.parseInt(parts[1]));
            } else if (parts[0].equals("!back")) {
                back(activity);
            } else if (parts[0].equals("!destroy")) {
                controller.pause().stop().destroy();
                long running = 0;
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().equals("ExoPlayer:Playback")) {
                        thread.join(1000);
                        running += thread.isAlive() ? 1 : 0;
                    }
                }
                System.out.println("-> player threads running: " + running);
            } else if (parts[0].equals("!send")) {
                AtomicReference<Object> reply = new AtomicReference<>();
                activity.messenger.send(parts[1], plain(new JSONTokener(parts[2]).nextValue()),
                        value -> reply.set(JSONObject.wrap(value)));
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("-> " + reply.get());
            } else if (parts[0].equals("!listen")) {
                activity.messenger.listen(parts[1], true);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (parts[0].equals("!sleep")) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(Long.parseLong(parts[1])));
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                Object arguments = parts.length > 2 ? plain(new JSONTokener(parts[2]).nextValue()) : null;
                Object answer = call(activity, parts[0], parts[1], arguments, reply ->
                        System.out.println("-> " + parts[1] + " " + reply));
                System.out.println("-> " + (answer == null ? "(no answer yet)" : answer));
            }
        }
    }

    /** Starts the app as a device would: keystore present, picture-in-picture supported. */
    public static ActivityController<MainActivity> start() {
        pipShown = false;
        AndroidKeyStoreProvider.install();
        PackageManager packageManager = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // The manifest's enableOnBackInvokedCallback, which the build's API-29 aapt can't write.
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().setEnableOnBackInvokedCallback(true);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Sends one method call and waits, running the main looper, until it is answered: its value, a
     * list ["error", code, message, details] or "notImplemented"; null when none came within two
     * seconds, and the answer then goes to late when it comes.
     */
    public static Object call(MainActivity activity, String channel, String method, Object arguments,
            Consumer<Object> late) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicBoolean waiting = new AtomicBoolean(true);
        activity.messenger.invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            public void success(Object result) {
                give(JSONObject.wrap(result));
            }

            public void error(String code, String message, Object details) {
                give(new JSONArray(java.util.Arrays.asList("error", code, message, details)));
            }

            public void notImplemented() {
                give("notImplemented");
            }

            private void give(Object reply) {
                if (waiting.get()) {
                    answer.set(reply);
                } else {
                    late.accept(reply);
                }
            }
        });
        // The main looper runs what the call posted, then until the answer comes.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The system reports a change of picture-in-picture mode to the activity.
        boolean inPip = activity.isInPictureInPictureMode();
        if (inPip != pipShown) {
            pipShown = inPip;
            activity.onPictureInPictureModeChanged(inPip, activity.getResources().getConfiguration());
        }
        waiting.set(false);
        return answer.get();
    }

    private static boolean pipShown;

    /** The system's part: runs each scheduled job in its service until it finishes, then drops it. */
    public static void runJobs() throws InterruptedException {
        JobScheduler scheduler = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            HubMobileDownloadService service = Robolectric.buildService(HubMobileDownloadService.class).create().get();
            service.onStartJob(parameters(job));
            finish(service);
            scheduler.cancel(job.getId());
        }
    }

    public static void finish(HubMobileDownloadService service) throws InterruptedException {
        for (int i = 0; i < 1000 && !shadowOf(service).getIsJobFinished(); i++) {
            Thread.sleep(10);
        }
    }

    public static JobParameters parameters(JobInfo job) {
        return new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
    }

    /** A key pressed and released, through the focused view before the keyboard sees it. */
    public static void key(Activity activity, int code) {
        View window = activity.getWindow().getDecorView();
        for (int action = KeyEvent.ACTION_DOWN; action <= KeyEvent.ACTION_UP; action++) {
            KeyEvent event = new KeyEvent(action, code);
            if (!window.dispatchKeyEventPreIme(event)) {
                window.dispatchKeyEvent(event);
            }
        }
    }

    /** The keyboard covers height pixels of the window's visible frame (here: the screen). */
    public static void keyboard(Activity activity, int height) {
        View window = activity.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(window.getHeight() - height);
        window.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    public static void back(Activity activity) {
        activity.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher().getTopCallback().onBackInvoked();
    }

    /** JSON values as the platform channel's codec gives them: maps, lists, strings, numbers. */
    public static Object plain(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
