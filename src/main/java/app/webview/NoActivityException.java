/*
 * Unchecked error raised when a launch needs a foreground activity and none is set.
 */
package app.webview;

public final class NoActivityException extends RuntimeException {
    public final String code;
    public NoActivityException() {
        super("Launching a URL requires a foreground activity.");
        this.code = "NO_ACTIVITY";
    }
}
