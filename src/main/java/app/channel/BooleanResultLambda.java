/*
 * Adapts a one-argument callback to PinSheetController.dismiss. The Boolean it receives becomes
 * the advance flag reported with the entered text, while unavailable stays false. Its captured
 * values match those of the other close handlers, so all of them act on the same editor, layout
 * and result callback.
 */
package app.channel;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public final class BooleanResultLambda implements n5.l_2 {
    public final o5.l_2 state;
    public final PinSheetController controller;
    public final o5.o_2 callbackRef;
    public final o5.o_2 editorRef;
    public final o5.o_2 listenerRef;
    public final InputMethodManager imm;
    public final FrameLayout layout;
    public final int softInputMode;
    public final View focusView;
    public final e4.c_2 resultCallback;

    public BooleanResultLambda(o5.l_2 state, PinSheetController controller, o5.o_2 listenerRef, o5.o_2 callbackRef, o5.o_2 editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, e4.c_2 resultCallback) {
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

    @Override
    public final Object c(Object value) {
        // The argument must be a non-null Boolean; anything else fails the cast or the unboxing
        // before dismiss runs.
        boolean advance = (Boolean) value;
        PinSheetController.dismiss(this.state, this.controller, this.listenerRef, this.callbackRef, this.editorRef, this.imm, this.layout, this.softInputMode, this.focusView, this.resultCallback, advance, false);
        return d5.h_2.a;
    }
}
