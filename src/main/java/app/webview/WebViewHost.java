/*
 * The in-app WebView's chrome client. A page that opens a new window (target=_blank,
 * window.open) gets a child WebView whose UrlOverrideClient loads every navigation into the
 * owner's main WebView instead.
 */
package app.webview;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class WebViewHost extends WebChromeClient {
    public final WebViewActivity owner;

    public WebViewHost(WebViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView child = new WebView(owner.webView.getContext());
        child.setWebViewClient(new UrlOverrideClient(this));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(child);
        resultMsg.sendToTarget();
        return true;
    }
}
