/*
 * Detaches a plugin when the activity it was attached with is destroyed, as Flutter's engine does
 * when the activity that owns it ends: registered on the application, it runs the plugin's detach
 * once, then unregisters. Used by the URL launcher and video player plugins.
 */
package app.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class DetachOnDestroy implements Application.ActivityLifecycleCallbacks {
    private final Context activity;
    private final Runnable detach;

    private DetachOnDestroy(Context activity, Runnable detach) {
        this.activity = activity;
        this.detach = detach;
    }

    public static void watch(Context activity, Runnable detach) {
        ((Application) activity.getApplicationContext()).registerActivityLifecycleCallbacks(new DetachOnDestroy(activity, detach));
    }

    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
            detach.run();
        }
    }

    public void onActivityCreated(Activity created, Bundle state) {
    }

    public void onActivityStarted(Activity started) {
    }

    public void onActivityResumed(Activity resumed) {
    }

    public void onActivityPaused(Activity paused) {
    }

    public void onActivityStopped(Activity stopped) {
    }

    public void onActivitySaveInstanceState(Activity saved, Bundle state) {
    }
}
