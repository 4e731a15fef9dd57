/*
 * The URL launcher plugin's state and work, answered through WebViewMethodHandler. It holds the
 * application context and, while the plugin is attached, the foreground activity. canLaunch asks
 * the package manager for an activity that views the URL; openInApp opens the URL in a Custom Tab
 * of a browser that offers the Custom Tabs service when allowed and the headers are ones a Custom
 * Tab sends (CORS-safelisted), otherwise in WebViewActivity;
 * checkSupport tells whether such a service exists; toHeaderBundle turns a header map into the
 * Bundle that browsers read from the "com.android.browser.headers" extra.
 */
package launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import app.webview.BrowserConfig;
import app.webview.NoActivityException;
import app.webview.WebViewActivity;
import app.webview.WebViewConfig;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class UrlLauncher {
    public static final String CUSTOM_TABS_ACTION = "android.support.customtabs.action.CustomTabsService";
    private static final Set<String> SAFELISTED_HEADERS = Set.of("accept", "accept-language", "content-language",
            "content-type");

    public final Context context;
    public Activity activity;

    public UrlLauncher(Context context) {
        this.context = context;
    }

    // False when nothing views the URL or only the emulator's fallback activity would
    public Boolean canLaunch(String url) {
        ComponentName component = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                .resolveActivity(context.getPackageManager());
        return component != null
                && !"{com.android.fallback/com.android.fallback.Fallback}".equals(component.toShortString());
    }

    public Boolean openInApp(String url, Boolean allowCustomTab, WebViewConfig webViewConfig, BrowserConfig browserConfig) {
        if (activity == null) {
            throw new NoActivityException();
        }
        Bundle headers = toHeaderBundle(webViewConfig.headers);
        String browser = customTabsPackage();
        if (allowCustomTab && safelisted(webViewConfig.headers) && browser != null) {
            // A Custom Tab is a view intent carrying the session extra (no session here) and the
            // title visibility.
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(browser).putExtras(session)
                    .putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", browserConfig.showTitle ? 1 : 0)
                    .putExtra("com.android.browser.headers", headers);
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // Falls through to the in-app WebView
            }
        }
        Intent intent = new Intent(activity, WebViewActivity.class)
                .putExtra(WebViewActivity.URL, url)
                .putExtra(WebViewActivity.ENABLE_JAVASCRIPT, webViewConfig.enableJavaScript)
                .putExtra(WebViewActivity.ENABLE_DOM_STORAGE, webViewConfig.enableDomStorage)
                .putExtra("com.android.browser.headers", headers);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Custom Tabs send only the CORS-safelisted request headers; others need the WebView. */
    private static boolean safelisted(Map<String, String> headers) {
        for (String name : headers.keySet()) {
            if (!SAFELISTED_HEADERS.contains(name.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    public Boolean checkSupport() {
        return customTabsPackage() != null;
    }

    /** The package of a browser that offers the Custom Tabs service, or null when none does. */
    private String customTabsPackage() {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(new Intent(CUSTOM_TABS_ACTION), 0);
        return services.isEmpty() ? null : services.get(0).serviceInfo.packageName;
    }

    public static Bundle toHeaderBundle(Map<String, String> headers) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            bundle.putString(header.getKey(), header.getValue());
        }
        return bundle;
    }
}
