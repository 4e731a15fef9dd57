/*
 * Closes the PIN entry sheet and reports its outcome. Every close path (editor action, back key,
 * back gesture and the Boolean callback) calls dismiss with the same captured values, and the flag
 * state.i makes the first call win. dismiss detaches listeners, reads the text, hides the
 * keyboard, removes the editor, restores window mode and focus, then answers resultCallback.
 */
package app.channel;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.window.OnBackInvokedCallback;

import c1.c0_2;

import java.util.LinkedHashMap;

import o5.g_2;

public final class PinSheetController {
    public final Activity activity;
    /**
     * Cleared by dismiss so the controller no longer holds the close callback once the sheet is
     * gone.
     */
    public BooleanResultLambda backCallback;

    public PinSheetController(Activity activity) {
        this.activity = activity;
    }

    // Closes the editor only once, restores the window state and reports the entered text or an error.
    public static final void dismiss(o5.l_2 state, PinSheetController controller, o5.o_2 listenerRef, o5.o_2 callbackRef, o5.o_2 editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, e4.c_2 resultCallback, boolean advance, boolean unavailable) {
        if (!state.i) {
            // Set before any teardown, so a second close event returns at once; the flag stays set
            // even if a null editor makes this call throw below.
            state.i = true;
            controller.backCallback = null;
            Activity activity = controller.activity;
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = (ViewTreeObserver.OnGlobalLayoutListener) listenerRef.i;
            if (layoutListener != null) {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            // OnBackInvokedDispatcher exists only from API 33, so older releases skip the
            // unregister step.
            if (Build.VERSION.SDK_INT >= 33) {
                Object callbackValue = callbackRef.i;
                Object callbackObject = c0_2.h(callbackValue);
                OnBackInvokedCallback callback = (OnBackInvokedCallback) callbackObject;
                if (callback != null) {
                    activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
                }
            }

            Object editor = editorRef.i;
            if (editor == null) {
                g_2.g("editor");
                throw null;
            } else {
                // Read before the editor is removed, so the result carries what the user typed.
                String code = ((EditText) editor).getText().toString();
                Object tokenEditor = editorRef.i;
                if (tokenEditor == null) {
                    g_2.g("editor");
                    throw null;
                } else {
                    // Uses the editor's window token, which has to be taken while the editor is
                    // still attached.
                    imm.hideSoftInputFromWindow(((EditText) tokenEditor).getWindowToken(), 0);
                    editor = editorRef.i;
                    if (editor != null) {
                        layout.removeView((EditText) editor);
                        Window window = controller.activity.getWindow();
                        window.setSoftInputMode(softInputMode);
                        if (focusView != null) {
                            focusView.requestFocus();
                        }

                        if (unavailable) {
                            resultCallback.a("editor_unavailable", "Não foi possível abrir o teclado.", (Object) null);
                        } else {
                            LinkedHashMap map = new LinkedHashMap(e5.t_2.b0(2));
                            // With "1234" typed and advance true, resultCallback.d gets
                            // {text=1234, advance=true}, and the LinkedHashMap keeps text first.
                            e5.t_2.c0(map, new d5.c_2[]{new d5.c_2("text", code), new d5.c_2("advance", advance)});
                            resultCallback.d(map);
                        }

                    } else {
                        g_2.g("editor");
                        throw null;
                    }
                }
            }
        }
    }
}
