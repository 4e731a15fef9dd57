/* The updater channel on real APKs (aapt, apksigner); UpdateDownloader against a loopback HTTPS server. */
package app.channel;

import static com.example.asahubtv_app.Host.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import io.flutter.plugin.common.MethodChannel;

import com.example.asahubtv_app.Host;
import com.example.asahubtv_app.MainActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileDescriptor;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.*;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The shadow below is installed for every test in this class, so APK checks read the file instead
 * of mapping it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdaterTest.ReadApkFile.class)
public class UpdaterTest {
    /**
     * The updater channel, used for calls into the activity and for the progress messages it sends
     * back.
     */
    static final String UPDATER = "asahubtv/updater";
    /**
     * Static, so the keystore and padding asset are created once and shared by every test in this
     * JVM.
     */
    static File dir;
    MainActivity activity;
    ShadowPackageManager packages;
    /**
     * Every message the activity sends out, in the form "channel method arguments".
     */
    final List<String> sent = new ArrayList<>();

    /** The JVM denies the APK verifier its memory map: this makes it read the file. */
    @Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
    public static class ReadApkFile {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            return true;
        }
    }

    @Before
    public void start() throws Exception {
        activity = Host.start().get();
        // Captures outgoing channel messages, such as updateProgress, instead of delivering them.
        activity.messenger.listener = (channel, method, arguments) -> sent.add(channel + " " + method + " " + arguments);
        packages = shadowOf(activity.getPackageManager());
        // Install permission starts denied, so prepareUpdate and installApk report need_permission
        // until a test grants it.
        packages.setCanRequestPackageInstalls(false);
        if (dir == null) {
            dir = Files.createTempDirectory("updater").toFile();
            run("keytool", "-genkeypair", "-keystore", dir + "/k.p12", "-storepass", "secret", "-keyalg", "EC",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1");
            new File(dir, "assets").mkdir();
            // 1,100,000 zero bytes are more than 1 MiB (1,048,576 bytes) once packaged.
            Files.write(new File(dir, "assets/pad").toPath(), new byte[1100000]);
        }
    }

    static void run(String... command) throws Exception {
        // Shows the tool's output and fails the test unless the tool exits with status 0.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /**
     * Error answers are JSON arrays whose index 1 is the error code. Other answers go through
     * String.valueOf, so a null success reads "null".
     */
    String updater(String method, Object arguments) throws InterruptedException {
        Object answer = call(activity, UPDATER, method, arguments, null);
        return answer instanceof JSONArray ? ((JSONArray) answer).optString(1) : String.valueOf(answer);
    }

    /**
     * Takes a File, Path or String and sends its string form as the path.
     */
    String install(Object path) throws InterruptedException {
        return updater("installApk", Map.of("path", path.toString()));
    }

    /** This app under the package name, versionCode 2, padded over 1 MiB, signed. */
    static File apk(String pkg, File out) throws Exception {
        // Builds this app's manifest and resources under the given package name with version code
        // 2.
        run("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-A", dir + "/assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "--rename-manifest-package", pkg,
                "--version-code", "2", "-0", "", "-F", out.getPath());
        // Signature scheme v2 only: the platform's v1 and v4 checks need native parts that the JVM lacks.
        run("apksigner", "sign", "--ks", dir + "/k.p12", "--ks-pass", "pass:secret", "--min-sdk-version", "24",
                "--v4-signing-enabled", "false", out.getPath());
        return out;
    }

    @Test
    public void prepareUpdateAsksForTheInstallPermission() throws Exception {
        // Without permission, prepareUpdate asks for the install-sources screen for this package,
        // as a package: URI.
        assertEquals("need_permission", updater("prepareUpdate", null));
        assertEquals("package:com.example.asahubtv_app", shadowOf(activity).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an unresolvable activity fail, so the settings
        // screen cannot open.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("permission_settings_unavailable", updater("prepareUpdate", null));
        packages.setCanRequestPackageInstalls(true);
        // With permission, the answer is the download target inside the app's cache directory.
        assertTrue(updater("prepareUpdate", null).endsWith("/cache/mediabox_update.apk"));
    }

    @Test
    public void installApkChecksThePackageThenOpensTheInstaller() throws Exception {
        File cache = activity.getCacheDir();
        // The update carries this app's own package name and is written into the cache directory.
        File update = apk(activity.getPackageName(), new File(cache, "mediabox_update.apk"));
        // The installed app's signer: another, then the update's
        PackageInfo installed = packages.getInternalMutablePackageInfo(activity.getPackageName());
        // A different signer on the installed package makes the check fail. The next line copies
        // the update's own signers so later checks get past signature matching.
        installed.signatures = new Signature[] {new Signature("00")};
        assertEquals("signature_mismatch", install(update));
        installed.signatures = activity.getPackageManager().getPackageArchiveInfo(update.getPath(), PackageManager.GET_SIGNATURES).signatures;
        // Checks in order: a blank path, a missing file, a valid APK outside the cache directory,
        // and an APK for another package.
        assertEquals("invalid_args", install(" "));
        assertEquals("invalid_apk", install(cache + "/none.apk"));
        assertEquals("invalid_path", install(Files.copy(update.toPath(), activity.getFilesDir().toPath().resolve("u.apk"))));
        assertEquals("package_mismatch", install(apk("com.example.other", new File(cache, "other.apk"))));
        // The update's version code is 2, so an installed 2 is not older. With 1 installed, every
        // APK check passes and the missing permission is reported.
        installed.versionCode = 2;
        assertEquals("version_not_newer", install(update));
        installed.versionCode = 1;
        assertEquals("need_permission", install(update));
        packages.setCanRequestPackageInstalls(true);
        shadowOf(activity.getApplication()).checkActivities(true);
        // With permission granted but no activity able to handle the view intent, the answer is
        // installer_unavailable.
        assertEquals("installer_unavailable", install(update));
        shadowOf(activity.getApplication()).checkActivities(false);
        shadowOf(activity).clearNextStartedActivities();
        // A path with a leading space is still accepted, and success answers null.
        assertEquals("null", install(" " + update));
        Intent view = shadowOf(activity).getNextStartedActivity();
        // The installer gets a FileProvider content URI under the "update" path. The flag check
        // gives 1 because FLAG_GRANT_READ_URI_PERMISSION is 1.
        assertEquals("content://com.example.asahubtv_app.fileprovider/update/mediabox_update.apk 1",
                view.getDataString() + " " + (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Test
    public void downloaderFollowsCheckedHttpsRedirects() throws Exception {
        // The one keystore gives both the server key and the trusted certificate, so the client
        // accepts the self-signed server.
        KeyStore keys = KeyStore.getInstance(new File(dir, "k.p12"), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
        keyManagers.init(keys, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        // /update.apk, /small: a body; other paths: a redirect to their query, or to /loop.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Counts requests for /loop, to measure how many redirects the downloader follows before
        // it stops.
        AtomicInteger loops = new AtomicInteger();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getQuery();
            // A length of -1 sends a redirect with no body. The two body paths send 1,100,000 or
            // 10 bytes with status 200.
            int size = path.equals("/update.apk") ? 1100000 : path.equals("/small") ? 10 : -1;
            loops.addAndGet(path.equals("/loop") ? 1 : 0);
            // The Location is the query, so "/go?/update.apk" redirects to /update.apk. Without a
            // query the target is /loop, which then redirects to itself.
            exchange.getResponseHeaders().set("Location", query == null ? "/loop" : query);
            exchange.sendResponseHeaders(size < 0 ? HttpURLConnection.HTTP_MOVED_TEMP : HttpURLConnection.HTTP_OK, size);
            exchange.getResponseBody().write(new byte[Math.max(size, 0)]);
            exchange.close();
        });
        server.start();
        // The default socket factory is swapped so HttpsURLConnection trusts the test server. It
        // is restored at the end of the test.
        SSLSocketFactory previous = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        String host = "127.0.0.1:" + server.getAddress().getPort();
        File target = new File(dir, "update.apk");
        // Progress goes through the updater channel on the messenger, so it shows up in sent.
        UiThreadRunner progress = new UiThreadRunner(activity, new MethodChannel(activity.messenger, UPDATER));
        // Follows one redirect from /go to /update.apk and downloads the full body.
        UpdateDownloader.INSTANCE.downloadWithRedirects(new URL("https://" + host + "/go?/update.apk"), target, progress);
        assertEquals(1100000, target.length());
        // The last progress message is 99.
        assertEquals(UPDATER + " updateProgress 99", sent.get(sent.size() - 1));
        // A refused hop, a short body or endless redirects leave the target as it was.
        Files.writeString(target.toPath(), "old");
        // The cases are a redirect to plain http, a redirect whose URL carries user info, a body
        // of only 10 bytes, and a redirect loop. Each must throw IllegalStateException.
        for (String url : new String[] {"/go?http://" + host + "/update.apk", "/go?https://u@" + host + "/update.apk",
                "/small", "/loop"}) {
            assertThrows(IllegalStateException.class, () ->
                    UpdateDownloader.INSTANCE.downloadWithRedirects(new URL("https://" + host + url), target, progress));
        }
        // All six come from the loop case: the first /loop request plus five redirects followed
        // before the downloader gives up.
        assertEquals(6, loops.get());
        // The failed downloads do not replace the earlier contents of target.
        assertEquals("old", Files.readString(target.toPath()));
        HttpsURLConnection.setDefaultSSLSocketFactory(previous);
        server.stop(0);
    }
}
