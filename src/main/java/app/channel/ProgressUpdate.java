/*
 * Runs on the UI thread with a download's progress in percent (kind 2) and sends it to the host
 * as an "updateProgress" call on the given channel.
 */
package app.channel;

import io.flutter.plugin.common.MethodChannel;

public final class ProgressUpdate implements Runnable {
    public final Object channel;
    public final int value;
    public final int kind;

    public ProgressUpdate(Object channel, int value, int kind) {
        this.channel = channel;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ((MethodChannel) this.channel).invokeMethod("updateProgress", Integer.valueOf(this.value), null);
    }
}
