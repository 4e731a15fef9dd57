/*
 * Takes an Integer and posts a ProgressUpdate built from the stored callback and that value to the
 * activity's UI thread, where it runs at once if the caller is already on that thread.
 */
package app.channel;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UiThreadRunner implements Function1 {
    public final Activity activity;
    public final MethodChannel callback;

    public UiThreadRunner(Activity activity, MethodChannel callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.runOnUiThread(new ProgressUpdate(this.callback, ((Integer) obj).intValue(), 2));
        return Unit.INSTANCE;
    }
}
