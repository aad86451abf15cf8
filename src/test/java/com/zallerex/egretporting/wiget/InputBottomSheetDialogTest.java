/*
 * Each test starts from @Before, which shows a fresh InputBottomSheetDialog on a Robolectric
 * activity, collects the texts it hands on in texts and counts cancels. The tests check that
 * showing focuses the input and asks for the keyboard, that IME done and the done button both hand
 * the text on and close, and that a pre-IME back key cancels without text. The last test checks
 * CustomEditText's pre-IME listener on its own instance.
 */
package com.zallerex.egretporting.wiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zallerex.egretporting.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** InputBottomSheetDialog and CustomEditText (package-private listeners, hence this package). */
@RunWith(RobolectricTestRunner.class)
public class InputBottomSheetDialogTest {
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> texts = new ArrayList<>();
    /**
     * Counts cancel callbacks; it stays 0 unless the dialog is cancelled.
     */
    private int cancels;
    private InputBottomSheetDialog dialog;
    private CustomEditText input;

    @Before
    public void show() {
        dialog = new InputBottomSheetDialog(activity);
        dialog.setOnEventListener(texts::add);
        dialog.setOnCancelListener(d -> cancels++);
        dialog.show();
        // Runs posted work such as the focus and keyboard request, so the tests see the dialog
        // fully shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Found only after show, since the view lives in the dialog's content.
        input = dialog.findViewById(R.id.input);
    }

    @Test
    public void show_focusesTheInput_andAsksForTheKeyboard() {
        assertTrue(dialog.isShowing());
        assertTrue(input.hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void imeDone_handsTheTextOn_andCloses() {
        input.setText("hello");
        // Calls the action directly rather than through the keyboard, as IME_ACTION_DONE would
        // arrive.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("hello"), texts);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void doneButton_handsTheTextOn_andCloses() {
        input.setText("bye");
        dialog.findViewById(R.id.btn_finished).performClick();
        assertEquals(List.of("bye"), texts);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyBeforeTheIme_closes() {
        // The back key reaches CustomEditText before the IME. The dialog must close as a cancel
        // and hand on no text; the looper runs so the cancel message is delivered.
        input.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels);
        assertTrue(texts.isEmpty());
    }

    @Test
    public void customEditText_passesPreImeKeysToItsListener() {
        CustomEditText edit = new CustomEditText(activity);
        List<KeyEvent> seen = new ArrayList<>();
        // The listener receives the key code separately, and it must equal the event's own code.
        edit.setOnKeyPreImeListener((keyCode, event) -> {
            assertEquals(event.getKeyCode(), keyCode);
            seen.add(event);
        });
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        edit.dispatchKeyEventPreIme(event);
        assertEquals(1, seen.size());
        // The listener gets the same KeyEvent instance that was dispatched, not a copy.
        assertSame(event, seen.get(0));
    }
}
