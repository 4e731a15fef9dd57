/*
 * The URL launcher plugin's state and work, answered through WebViewMethodHandler. It holds the
 * application context and, while the plugin is attached, the foreground activity. canLaunch asks
 * the package manager for an activity that views the URL; openInApp opens the URL in a Custom Tab
 * when allowed and a browser offers the Custom Tabs service, otherwise in WebViewActivity;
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
import android.os.Bundle;

import app.webview.BrowserConfig;
import app.webview.NoActivityException;
import app.webview.WebViewActivity;
import app.webview.WebViewConfig;

import java.util.Map;

public final class UrlLauncher {
    public static final String CUSTOM_TABS_ACTION = "android.support.customtabs.action.CustomTabsService";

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
        if (allowCustomTab && checkSupport()) {
            // A Custom Tab is a view intent carrying the session extra (no session here) and the
            // title visibility.
            Bundle session = new Bundle();
            session.putBinder("android.support.customtabs.extra.SESSION", null);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(session)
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

    public Boolean checkSupport() {
        return !context.getPackageManager().queryIntentServices(new Intent(CUSTOM_TABS_ACTION), 0).isEmpty();
    }

    public static Bundle toHeaderBundle(Map<String, String> headers) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            bundle.putString(header.getKey(), header.getValue());
        }
        return bundle;
    }
}
