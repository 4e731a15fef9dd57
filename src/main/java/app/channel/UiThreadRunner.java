/*
 * Takes an Integer and posts a ProgressUpdate built from the stored callback and that value to the
 * activity's UI thread, where it runs at once if the caller is already on that thread.
 */
package app.channel;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UiThreadRunner implements Function1 {
    public final Activity activity;
    public final c0.p_2 callback;

    public UiThreadRunner(Activity activity, c0.p_2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        this.activity.runOnUiThread(new ProgressUpdate(this.callback, ((Integer) obj).intValue(), 2));
        return Unit.INSTANCE;
    }
}
