/*
 * Repositions a PIN editor above the soft keyboard on every global layout pass. The keyboard's
 * height is inferred from how far the window's visible frame falls short of the root layout's
 * bottom. Flags and views are shared with PinSheetController through Ref holders. While
 * isTransitioning is set or isAttached is false, passes are ignored.
 */
package app.channel

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class KeyboardLayoutListener(
    private val isTransitioning: Ref.BooleanRef,
    private val isAttached: Ref.BooleanRef,
    private val rootLayout: FrameLayout,
    private val density: Float,
    private val keyboardVisible: Ref.BooleanRef,
    private val maxTopMargin: Int,
    private val bottomOffset: Int,
    private val editorRef: Ref.ObjectRef<*>,
    private val targetHolder: PinSheetController,
    private val onHidden: Ref.ObjectRef<*>,
    private val onShown: Ref.ObjectRef<*>,
    private val inputMethodManager: InputMethodManager,
    private val toolbarHeight: Int,
    private val contentView: View?,
    private val scrollHolder: MethodChannel.Result,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (isTransitioning.element || !isAttached.element) return
        val visibleFrame = Rect()
        rootLayout.getWindowVisibleDisplayFrame(visibleFrame)
        val location = IntArray(2)
        rootLayout.getLocationOnScreen(location)
        // Converts the screen-space visible bottom into layout coordinates, clamped to the layout
        // height. For example, a height of 2000 and a visible bottom of 1200 gives an 800-pixel
        // keyboard.
        val visibleBottom = minOf(visibleFrame.bottom - location[1], rootLayout.height)
        val keyboardHeight = (rootLayout.height - visibleBottom).toFloat()
        // The keyboard counts as shown once it covers more than 100dp.
        val keyboardShown = keyboardHeight > density * 100.0f
        // Only a shown-to-hidden transition dismisses the sheet, and the margin is then left
        // alone.
        if (keyboardVisible.element && !keyboardShown) {
            PinSheetController.dismiss(
                isTransitioning,
                targetHolder,
                onHidden,
                onShown,
                editorRef,
                inputMethodManager,
                rootLayout,
                toolbarHeight,
                contentView,
                scrollHolder,
                false,
                false,
            )
            return
        }
        if (keyboardShown) {
            keyboardVisible.element = true
        }
        // Keeps the editor 8dp above the visible bottom less bottomOffset. The margin is never
        // negative and never past maxTopMargin.
        val topMargin =
            minOf(
                maxTopMargin,
                maxOf(0, visibleBottom - bottomOffset - (density * 8.0f).toInt()),
            )
        val editor = editorRef.element as PinEditText
        val params = editor.layoutParams as FrameLayout.LayoutParams
        // Assigning layout params requests another layout, so skipping unchanged margins keeps
        // this listener from triggering itself again.
        if (params.topMargin != topMargin) {
            params.topMargin = topMargin
            editor.layoutParams = params
        }
    }
}
