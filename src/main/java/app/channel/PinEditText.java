/*
 * An EditText for the PIN sheet that keeps focus to itself and turns the back key into closing the
 * sheet before the input method can act on it. It captures the same values as the other close
 * handlers and, like them, ends in PinSheetController.dismiss with advance false.
 */
package app.channel;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;


public final class PinEditText extends EditText {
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

    public PinEditText(Ref.BooleanRef state, PinSheetController controller, Ref.ObjectRef listenerRef, Ref.ObjectRef callbackRef, Ref.ObjectRef editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, MethodChannel.Result resultCallback, Activity activity) {
        super(activity);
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

    // Keeps focus inside the editor.
    @Override
    public final View focusSearch(int direction) {
        // Returning this for every direction means D-pad or Tab navigation never moves focus to
        // another view.
        return this;
    }

    // Consumes the back key (4) and closes the editor when it is released.
    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                PinSheetController.dismiss(this.state, this.controller, this.listenerRef, this.callbackRef, this.editorRef, this.imm, this.layout, this.softInputMode, this.focusView, this.resultCallback, false, false);
            }

            // Both press and release are consumed, so the input method never sees back and cannot
            // just hide the keyboard while the sheet stays open; only the release closes it.
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
