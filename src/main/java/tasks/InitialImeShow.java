/*
 * Runnable with two jobs, chosen by kind. Kind 1 runs a task off the UI thread (a PIN policy save
 * or an exit PIN check), then, on the UI thread, its follow-up step and the answer: true on
 * success, the IllegalArgumentException's message as the error code (pin_invalid, pin_locked,
 * pin_policy), or "unavailable" for any other failure. The result is answered exactly once, on the
 * UI thread. Kind 2 is posted on the text editor: unless the editor is being removed, it marks the
 * keyboard as active and asks the input method to show it for the editor.
 */
package tasks;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class InitialImeShow implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public InitialImeShow(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 2) {
            Ref.BooleanRef removing = (Ref.BooleanRef) this.a;
            if (removing.element) {
                return;
            }
            ((Ref.BooleanRef) this.b).element = true;
            ((InputMethodManager) this.c).showSoftInput((View) ((Ref.ObjectRef) this.d).element, 0);
            return;
        }
        Activity activity = (Activity) this.b;
        MethodChannel.Result result = (MethodChannel.Result) this.d;
        try {
            ((Function0) this.a).invoke();
        } catch (Exception e) {
            activity.runOnUiThread(() -> fail(result, e));
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                ((Function0) this.c).invoke();
            } catch (Exception e) {
                fail(result, e);
                return;
            }
            result.success(true);
        });
    }

    private static void fail(MethodChannel.Result result, Exception e) {
        if (e instanceof IllegalArgumentException) {
            result.error(e.getMessage(), null, null);
        } else {
            result.error("unavailable", e.getMessage(), null);
        }
    }
}
