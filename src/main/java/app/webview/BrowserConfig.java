/*
 * How a Custom Tab opens a URL: whether it shows the page title. The host passes it as the fourth
 * argument of openInApp.
 */
package app.webview;

public final class BrowserConfig {
    public final Boolean showTitle;

    public BrowserConfig(Boolean showTitle) {
        this.showTitle = showTitle;
    }
}
