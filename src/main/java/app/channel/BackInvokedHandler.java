/*
 * Handles the platform back gesture, which exists from API 33, by closing the PIN editor with
 * advance false. The caller still gets the text typed so far, as a non-advancing result. Once
 * dismiss has run, its state check makes any later back event a no-op.
 */
package app.channel;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.window.OnBackInvokedCallback;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Ref;

public final class BackInvokedHandler implements OnBackInvokedCallback {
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

    public BackInvokedHandler(Ref.BooleanRef state, PinSheetController controller, Ref.ObjectRef listenerRef, Ref.ObjectRef callbackRef, Ref.ObjectRef editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, MethodChannel.Result resultCallback) {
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

    public final void onBackInvoked() {
        // Back closes without advancing: advance is false, yet the current text is still reported
        // rather than an error.
        PinSheetController.dismiss(this.state, this.controller, this.listenerRef, this.callbackRef, this.editorRef, this.imm, this.layout, this.softInputMode, this.focusView, this.resultCallback, false, false);
    }
}
