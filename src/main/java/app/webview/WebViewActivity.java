/*
 * The in-app browser that UrlLauncher.openInApp starts. It loads the URL from its intent with the
 * header Bundle and the JavaScript and DOM storage settings, keeps navigation inside its WebView,
 * sends new windows through WebViewHost, and finishes when the "close action" broadcast arrives.
 */
package app.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public final class WebViewActivity extends Activity {
    public static final String URL = "url";
    public static final String ENABLE_JAVASCRIPT = "enableJavaScript";
    public static final String ENABLE_DOM_STORAGE = "enableDomStorage";

    public WebView webView;

    public final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        Intent intent = getIntent();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(intent.getBooleanExtra(ENABLE_JAVASCRIPT, false));
        settings.setDomStorageEnabled(intent.getBooleanExtra(ENABLE_DOM_STORAGE, false));
        settings.setSupportMultipleWindows(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebViewHost(this));

        Bundle headerBundle = intent.getBundleExtra("com.android.browser.headers");
        Map<String, String> headers = new HashMap<>();
        for (String key : headerBundle.keySet()) {
            headers.put(key, headerBundle.getString(key));
        }
        webView.loadUrl(intent.getStringExtra(URL), headers);

        // The broadcast comes from this app, so the receiver need not be exported.
        IntentFilter filter = new IntentFilter("close action");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
