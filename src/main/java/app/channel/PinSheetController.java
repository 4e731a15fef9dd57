/*
 * Closes the PIN entry sheet and reports its outcome. Every close path (editor action, back key,
 * back gesture and the Boolean callback) calls dismiss with the same captured values, and the flag
 * state.element makes the first call win. dismiss detaches listeners, reads the text, hides the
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

import io.flutter.plugin.common.MethodChannel;

import java.util.LinkedHashMap;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;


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
    public static final void dismiss(Ref.BooleanRef state, PinSheetController controller, Ref.ObjectRef listenerRef, Ref.ObjectRef callbackRef, Ref.ObjectRef editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, MethodChannel.Result resultCallback, boolean advance, boolean unavailable) {
        if (!state.element) {
            // Set before any teardown, so a second close event returns at once; the flag stays set
            // even if a null editor makes this call throw below.
            state.element = true;
            controller.backCallback = null;
            Activity activity = controller.activity;
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = (ViewTreeObserver.OnGlobalLayoutListener) listenerRef.element;
            if (layoutListener != null) {
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            // OnBackInvokedDispatcher exists only from API 33, so older releases skip the
            // unregister step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                OnBackInvokedCallback callback = (OnBackInvokedCallback) callbackRef.element;
                if (callback != null) {
                    activity.getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(callback);
                }
            }

            Object editor = editorRef.element;
            if (editor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("editor");
                throw null;
            } else {
                // Read before the editor is removed, so the result carries what the user typed.
                String code = ((EditText) editor).getText().toString();
                Object tokenEditor = editorRef.element;
                if (tokenEditor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("editor");
                    throw null;
                } else {
                    // Uses the editor's window token, which has to be taken while the editor is
                    // still attached.
                    imm.hideSoftInputFromWindow(((EditText) tokenEditor).getWindowToken(), 0);
                    editor = editorRef.element;
                    if (editor != null) {
                        layout.removeView((EditText) editor);
                        Window window = controller.activity.getWindow();
                        window.setSoftInputMode(softInputMode);
                        if (focusView != null) {
                            focusView.requestFocus();
                        }

                        if (unavailable) {
                            resultCallback.error("editor_unavailable", "Não foi possível abrir o teclado.", null);
                        } else {
                            LinkedHashMap map = new LinkedHashMap(MapsKt.mapCapacity(2));
                            // With "1234" typed and advance true, resultCallback.success gets
                            // {text=1234, advance=true}, and the LinkedHashMap keeps text first.
                            MapsKt.putAll(map, new Pair[]{new Pair("text", code), new Pair("advance", advance)});
                            resultCallback.success(map);
                        }

                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("editor");
                        throw null;
                    }
                }
            }
        }
    }
}
