/* The TV text editor and its close paths, through MainActivity's messenger. */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.example.asahubtv_app.Host;
import com.example.asahubtv_app.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Uses the plain Robolectric runner. The messenger calls go through Host, and deferred answers are
 * collected in order in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TvTextEditorTest {
    /**
     * The deferred answer when the editor closes without submitting: the opening text "12" and
     * advance false. Submitting gives the same text with advance true.
     */
    static final String CLOSED = "{\"text\":\"12\",\"advance\":false}";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    FrameLayout content;
    /**
     * Each deferred answer, in arrival order, turned into its string form.
     */
    final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        controller = Host.start();
        activity = controller.get();
        // The activity's content frame, where the editor field is added and from which it is
        // removed.
        content = activity.findViewById(android.R.id.content);
    }

    /**
     * Returns the immediate answer unchanged. Any later answer is appended to answers as a string.
     */
    Object device(String method, Object arguments) throws InterruptedException {
        return Host.call(activity, "asahub/device", method, arguments, answer -> answers.add(answer.toString()));
    }

    /**
     * Opens an editor on "12", checks the immediate answer is null, and returns the field, which
     * has taken focus.
     */
    EditText open() throws InterruptedException {
        assertNull(device("editTvText", Map.of("text", "12")));
        return (EditText) content.findFocus();
    }

    @Test
    public void editorOpensAtItsBoundsAndClosesOnRequest() throws Exception {
        EditText previous = new EditText(activity);
        content.addView(previous);
        previous.requestFocus();
        // A focused field that exists before the editor opens, used to check that focus goes back
        // to it on close.
        shadowOf(activity).setCurrentFocus(previous);
        // Saved so the test can check that closing restores the window's soft input mode.
        int mode = activity.getWindow().getAttributes().softInputMode;
        assertNull(device("editTvText", Map.of("label", "PIN", "text", "12", "password", true, "next", true,
                "bounds", List.of(0.5, 0.1, 0.25, 0.2))));
        EditText field = (EditText) content.findFocus();
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) field.getLayoutParams();
        // The bounds are fractions of the content frame. With a 320 by 410 frame, 0.5 and 0.25 of
        // the width give left 160 and width 80, and 0.1 and 0.2 of the height give top 41 and
        // height 82.
        assertEquals("160 41 80 82", at.leftMargin + " " + at.topMargin + " " + at.width + " " + at.height);
        assertEquals("12 PIN", field.getText() + " " + field.getHint());
        // Input type: text, password; IME action: next.
        assertEquals("129 5", field.getInputType() + " " + (field.getImeOptions() & EditorInfo.IME_MASK_ACTION));
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // A second open while one is showing is refused immediately with editor_busy.
        assertTrue(device("editTvText", Map.of()).toString().contains("editor_busy"));
        // closeTvText answers null at once, and the open call receives CLOSED as its deferred
        // answer.
        assertEquals("null", device("closeTvText", null).toString());
        assertEquals(List.of(CLOSED), answers);
        // The editor field is removed, leaving only the earlier field, which gets focus back.
        assertEquals(1, content.getChildCount());
        assertTrue(previous.hasFocus());
        assertEquals(mode, activity.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void imeActionOrEnterSubmits() throws Exception {
        // The IME action submits, and the Enter key submits a second editor. Each gives a deferred
        // answer with advance true.
        open().onEditorAction(EditorInfo.IME_ACTION_DONE);
        open();
        Host.key(activity, KeyEvent.KEYCODE_ENTER);
        String submitted = CLOSED.replace("false", "true");
        assertEquals(List.of(submitted, submitted), answers);
    }

    @Test
    public void backKeyBackGestureAndHiddenKeyboardClose() throws Exception {
        open();
        Host.key(activity, KeyEvent.KEYCODE_BACK);
        open();
        Host.back(activity);
        open();
        // A keyboard height of 300 leaves the third editor open, so only two closes are recorded.
        // Dropping it to 0 closes the editor.
        Host.keyboard(activity, 300);
        assertEquals(List.of(CLOSED, CLOSED), answers);
        Host.keyboard(activity, 0);
        assertEquals(List.of(CLOSED, CLOSED, CLOSED), answers);
    }

    @Test
    public void contentNotLaidOutIsUnavailableAndDestroyAnswersOnce() throws Exception {
        // With a zero-size content frame the editor cannot be placed, so the call fails at once
        // with editor_unavailable.
        content.layout(0, 0, 0, 0);
        assertTrue(device("editTvText", Map.of()).toString().contains("editor_unavailable"));
        content.layout(0, 0, 320, 470);
        open();
        // Destroying the activity closes the open editor, and its caller is answered exactly once.
        controller.pause().stop().destroy();
        assertEquals(List.of(CLOSED), answers);
    }
}
