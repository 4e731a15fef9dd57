/*
 * Starts the URL launcher plugin: MainActivity attaches it with its messenger and itself, which
 * creates a UrlLauncher on the application context, sets the activity until it is destroyed, and registers
 * WebViewMethodHandler ids 0 to 4 on the five message channels below. The messenger passes Java
 * values as they are; only openInApp's channel gets a codec, for its two configuration objects.
 */
package app.webview;

import android.app.Activity;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import launcher.UrlLauncher;

public final class UrlLauncherPlugin {
    public static final String CAN_LAUNCH = "asahub/url_launcher/canLaunch";
    public static final String LAUNCH = "asahub/url_launcher/launch";
    public static final String OPEN_IN_APP = "asahub/url_launcher/openInApp";
    public static final String SUPPORTS_CUSTOM_TABS = "asahub/url_launcher/supportsCustomTabs";
    public static final String CLOSE = "asahub/url_launcher/close";

    public static void attach(BinaryMessenger messenger, Activity activity) {
        UrlLauncher launcher = new UrlLauncher(activity.getApplicationContext());
        launcher.activity = activity;
        // The plugin is detached when its activity is destroyed: the launcher then has no activity.
        DetachOnDestroy.watch(activity, () -> launcher.activity = null);
        String[] names = {CAN_LAUNCH, LAUNCH, OPEN_IN_APP, SUPPORTS_CUSTOM_TABS, CLOSE};
        for (int i = 0; i < names.length; i++) {
            Object codec = names[i].equals(OPEN_IN_APP) ? OpenInAppCodec.INSTANCE : null;
            new BasicMessageChannel(messenger, names[i], codec, null).setMessageHandler(new WebViewMethodHandler(launcher, i));
        }
    }
}
