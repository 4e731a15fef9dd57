/*
 * Listens for the submit action of the PIN editor and closes the editor through
 * PinSheetController.dismiss with advance set to true. It carries the same ten values as the other
 * close handlers, so whichever handler fires first closes the sheet, and the shared flag state.element
 * turns the rest into no-ops.
 */
package app.channel;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Ref;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final Ref.BooleanRef state;
    public final PinSheetController controller;
    public final Ref.ObjectRef callbackRef;
    public final Ref.ObjectRef editorRef;
    public final Ref.ObjectRef listenerRef;
    public final InputMethodManager imm;
    public final FrameLayout layout;
    public final int softInputMode;
    public final View focusView;
    public final MethodChannel.Result resultCallback;

    public EditorActionHandler(Ref.BooleanRef state, PinSheetController controller, Ref.ObjectRef listenerRef, Ref.ObjectRef callbackRef, Ref.ObjectRef editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, MethodChannel.Result resultCallback) {
        this.state = state;
        this.controller = controller;
        this.listenerRef = listenerRef;
        this.callbackRef = callbackRef;
        this.editorRef = editorRef;
        this.imm = imm;
        this.layout = layout;
        this.softInputMode = softInputMode;
        this.focusView = focusView;
        this.resultCallback = resultCallback;
    }

    // Accepts IME actions 5 (next) and 6 (done), or a released Enter key (66).
    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // A hardware Enter arrives twice, once pressed and once released; only the release (action
        // 1) closes the editor, so the press returns false and is left to the default handling.
        if (actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_UP)) {
            return false;
        } else {
            PinSheetController.dismiss(this.state, this.controller, this.listenerRef, this.callbackRef, this.editorRef, this.imm, this.layout, this.softInputMode, this.focusView, this.resultCallback, true, false);
            // Returning true marks the action as handled.
            return true;
        }
    }
}
