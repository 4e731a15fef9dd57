/*
 * Keeps link navigation inside the app's own WebView. Both override variants load the requested
 * URL into holder.owner.webView, not necessarily the view passed in, and return true so the system
 * does not handle the navigation itself.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {
    public final WebViewHost holder;

    public UrlOverrideClient(WebViewHost host) {
        holder = host;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The target WebView is reached through the host on every call, so it must be set before
        // any navigation happens.
        WebView webView = holder.owner.webView;

        String url = request.getUrl().toString();
        webView.loadUrl(url);

        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebView webView = holder.owner.webView;

        webView.loadUrl(url);
        return true;
    }
}
