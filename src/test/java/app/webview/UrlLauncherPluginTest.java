/* The URL launcher's channel calls, sent through MainActivity's messenger as the host sends them. */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.example.asahubtv_app.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import launcher.UrlLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Each test starts a fresh MainActivity and reaches the plugin only through send. A success reply
 * is a one-element list holding the result. A failure reply is a three-element list: code, message
 * and details.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlLauncherPluginTest {
    static final String URL = "https://example.org/";
    /**
     * JavaScript is on, DOM storage is off, and there is one header; the in-app test checks that
     * all three settings reach the WebView.
     */
    static final WebViewConfig CONFIG = new WebViewConfig(true, false, Map.of("Authorization", "token"));

    ActivityController<MainActivity> controller;
    MainActivity main;
    /**
     * This is Robolectric's shadow package manager; the tests register browser activities and
     * services on it so that the plugin's queries can find them.
     */
    ShadowPackageManager packages;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the plugin begins with an activity in the
        // foreground.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        packages = shadowOf(main.getPackageManager());
    }

    /**
     * The arguments go in a mutable ArrayList. The reply callback writes into a one-slot array,
     * which is read as soon as messenger.send returns. So only a reply given during that call is
     * seen; otherwise this returns null.
     */
    List send(String channel, Object... args) {
        List[] reply = new List[1];
        main.messenger.send(channel, new ArrayList<>(Arrays.asList(args)), r -> reply[0] = (List) r);
        return reply[0];
    }

    /**
     * The second argument is false, so the URL opens in WebViewActivity. The plugin answers [true]
     * and records the intent it started.
     */
    WebViewActivity openWebView() {
        // The configurations travel in their wire form, the lists of their fields.
        assertEquals(Arrays.asList(true), send(UrlLauncherPlugin.OPEN_IN_APP, URL, false,
                Arrays.asList(CONFIG.enableJavaScript, CONFIG.enableDomStorage, CONFIG.headers), Arrays.asList(true)));
        // Robolectric records started activities without running them. Building WebViewActivity
        // from the recorded intent hands it the URL and configuration the plugin packed.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void canLaunchAsksForAnActivityThatViewsTheUrl() throws Exception {
        // Nothing handles a VIEW intent for https yet, so the reply is [false].
        assertEquals(Arrays.asList(false), send(UrlLauncherPlugin.CAN_LAUNCH, URL));
        ComponentName browser = new ComponentName("org.browser", "org.browser.View");
        packages.addActivityIfNotPresent(browser);
        // The filter declares the VIEW action, the DEFAULT category and the https scheme, so it
        // matches the VIEW intent for URL.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        assertEquals(Arrays.asList(true), send(UrlLauncherPlugin.CAN_LAUNCH, URL));
    }

    @Test
    public void launchViewsTheUrlWithItsHeaders() {
        // The header map comes back on the started intent as a Bundle under the browser-headers
        // extra, as checked below.
        assertEquals(Arrays.asList(true), send(UrlLauncherPlugin.LAUNCH, URL, Map.of("Authorization", "token")));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(URL, started.getDataString());
        assertEquals("token", started.getBundleExtra("com.android.browser.headers").getString("Authorization"));

        // From here, starting an intent that no registered activity resolves throws in
        // Robolectric. The plugin turns that into the [false] reply.
        shadowOf(main.getApplication()).checkActivities(true);
        assertEquals(Arrays.asList(false), send(UrlLauncherPlugin.LAUNCH, URL, Map.of()));

        // Once its activity is destroyed the plugin has none.
        controller.pause().stop().destroy();
        // After destroy the reply is the error list: code, message and null details.
        assertEquals(Arrays.asList("NO_ACTIVITY", "Launching a URL requires a foreground activity.", null),
                send(UrlLauncherPlugin.LAUNCH, URL, Map.of()));
    }

    @Test
    public void openInAppLoadsTheUrlWithTheSettingsAndHeaders() {
        WebViewActivity web = openWebView();
        // The shadow WebView records the last loadUrl call and the extra headers passed with it.
        assertEquals(URL, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(Map.of("Authorization", "token"), shadowOf(web.webView).getLastAdditionalHttpHeaders());
        assertTrue(web.webView.getSettings().getJavaScriptEnabled());
        assertFalse(web.webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void customTabsAreUsedOnlyWhereABrowserOffersThem() throws Exception {
        // No service offers the Custom Tabs action yet, so the reply is [false].
        assertEquals(Arrays.asList(false), send(UrlLauncherPlugin.SUPPORTS_CUSTOM_TABS));
        ComponentName service = new ComponentName("org.browser", "org.browser.Tabs");
        packages.addServiceIfNotPresent(service);
        // Declaring a service with a filter for UrlLauncher.CUSTOM_TABS_ACTION is enough for the
        // query to report support.
        packages.addIntentFilterForService(service, new IntentFilter(UrlLauncher.CUSTOM_TABS_ACTION));
        assertEquals(Arrays.asList(true), send(UrlLauncherPlugin.SUPPORTS_CUSTOM_TABS));

        // A header that a Custom Tab would not send keeps the WebView.
        assertEquals(Arrays.asList(true), send(UrlLauncherPlugin.OPEN_IN_APP, URL, true, CONFIG, new BrowserConfig(false)));
        // Only the in-app path names WebViewActivity as the component of the started intent.
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Accept-Language is the only header here, and the test expects a Custom Tab to open for
        // it.
        WebViewConfig plain = new WebViewConfig(true, true, Map.of("Accept-Language", "pt-BR"));
        assertEquals(Arrays.asList(true), send(UrlLauncherPlugin.OPEN_IN_APP, URL, true, plain, new BrowserConfig(false)));
        Intent tab = shadowOf(main).getNextStartedActivity();
        // The tab is a VIEW intent aimed at the package that offered the service. Both parts are
        // compared as one string so that a failure shows each.
        assertEquals(Intent.ACTION_VIEW + " org.browser", tab.getAction() + " " + tab.getPackage());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // The default of -1 tells an absent extra apart from the 0 that BrowserConfig(false) is
        // expected to produce.
        assertEquals(0, tab.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", -1));
    }

    @Test
    public void closeFinishesTheWebView() {
        WebViewActivity web = openWebView();
        // CLOSE has no result value, so its reply is [null].
        assertEquals(Arrays.asList((Object) null), send(UrlLauncherPlugin.CLOSE));
        // Idling runs any work that CLOSE posted to the main looper before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aNewWindowNavigatesInTheMainWebView() {
        WebViewActivity web = openWebView();
        // onCreateWindow must put its new WebView into this transport. The transport travels as
        // the obj of a message bound to a main-looper handler.
        WebView.WebViewTransport transport = web.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(web.webView.getWebChromeClient().onCreateWindow(web.webView, false, true, message));
        WebView child = transport.getWebView();
        // A navigation in the child window is expected to load in the main WebView, which is read
        // back through the main WebView's shadow.
        child.getWebViewClient().shouldOverrideUrlLoading(child, URL + "popup");
        assertEquals(URL + "popup", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void aFailureRepliesWithTheErrorList() {
        // The null URL throws NullPointerException inside the plugin. The code is the exception's
        // toString, the message is the simple class name, and the details hold the cause and stack
        // trace.
        List reply = send(UrlLauncherPlugin.CAN_LAUNCH, (Object) null);
        assertTrue(((String) reply.get(0)).startsWith("java.lang.NullPointerException"));
        assertEquals("NullPointerException", reply.get(1));
        assertTrue(((String) reply.get(2)).startsWith("Cause: null, Stacktrace: java.lang.NullPointerException"));
    }
}
