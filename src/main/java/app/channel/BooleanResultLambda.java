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

import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class BooleanResultLambda implements Function1 {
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

    public BooleanResultLambda(Ref.BooleanRef state, PinSheetController controller, Ref.ObjectRef listenerRef, Ref.ObjectRef callbackRef, Ref.ObjectRef editorRef, InputMethodManager imm, FrameLayout layout, int softInputMode, View focusView, MethodChannel.Result resultCallback) {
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
    public final Object invoke(Object value) {
        // The argument must be a non-null Boolean; anything else fails the cast or the unboxing
        // before dismiss runs.
        boolean advance = (Boolean) value;
        PinSheetController.dismiss(this.state, this.controller, this.listenerRef, this.callbackRef, this.editorRef, this.imm, this.layout, this.softInputMode, this.focusView, this.resultCallback, advance, false);
        return Unit.INSTANCE;
    }
}
