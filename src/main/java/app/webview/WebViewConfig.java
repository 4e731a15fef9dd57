/*
 * How the in-app WebView opens a URL: whether JavaScript and DOM storage are on, and the HTTP
 * headers sent with the first load. The host passes it as the third argument of openInApp.
 */
package app.webview;

import java.util.Map;

public final class WebViewConfig {
    public final Boolean enableJavaScript;
    public final Boolean enableDomStorage;
    public final Map<String, String> headers;

    public WebViewConfig(Boolean enableJavaScript, Boolean enableDomStorage, Map<String, String> headers) {
        this.enableJavaScript = enableJavaScript;
        this.enableDomStorage = enableDomStorage;
        this.headers = headers;
    }
}
