/*
 * Builds each form of DialogUtils.createMyAlertDialog on a Robolectric AppCompatActivity, with
 * click and cancel callbacks that collect the dialog they receive. assertShows checks the shown
 * message, the button's icon resource and that title and message text are dark. The tests then
 * check that the boolean argument decides whether a button click closes the dialog, and that back
 * press cancels it.
 */
package com.zallerex.egretporting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zallerex.egretporting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** DialogUtils.createMyAlertDialog, both forms. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and empty
     * lists.
     */
    private final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<Object> clicks = new ArrayList<>();
    private final List<Object> cancels = new ArrayList<>();

    /**
     * Must be called after show, since it looks the views up inside the dialog.
     */
    private static void assertShows(AlertDialog dialog, String message, int iconRes) {
        assertEquals(message, ((TextView) dialog.findViewById(R.id.my_alert_message)).getText().toString());
        ImageView button = dialog.findViewById(R.id.my_alert_button);
        assertEquals(iconRes, shadowOf(button.getDrawable()).getCreatedFromResId());
        // the activity's theme is dark, the dialog light: the texts must be dark to be read
        for (int id : new int[]{R.id.my_alert_title, R.id.my_alert_message}) {
            // Color.luminance runs from 0 for black to 1 for white, so below 0.2 means near black.
            assertTrue(Color.luminance(((TextView) dialog.findViewById(id)).getCurrentTextColor()) < 0.2f);
        }
    }

    @Test
    public void stringForm_closingButton_closesAndCallsBack() {
        // true asks for the button to close the dialog. The callbacks receive the dialog itself,
        // as the assertSame below shows.
        AlertDialog dialog = DialogUtils.createMyAlertDialog(activity, "No network C001", true,
                R.drawable.selector_update_alert_reconnect, clicks::add, cancels::add);
        dialog.show();
        assertShows(dialog, "No network C001", R.drawable.selector_update_alert_reconnect);

        dialog.findViewById(R.id.my_alert_button).performClick();
        assertEquals(1, clicks.size());
        assertSame(dialog, clicks.get(0));
        assertFalse(dialog.isShowing());
        // A button click is not a cancel, so the cancel callback must stay silent.
        assertTrue(cancels.isEmpty());
    }

    @Test
    public void resForm_buttonStaysOpenWhenNotAsked_andBackCancels() {
        // false means the click is still reported but the dialog stays open.
        AlertDialog dialog = DialogUtils.createMyAlertDialog(activity, R.string.update_alert_force_update, false,
                R.drawable.selector_update_alert_reinstall, clicks::add, cancels::add);
        dialog.show();
        assertShows(dialog, activity.getString(R.string.update_alert_force_update), R.drawable.selector_update_alert_reinstall);

        dialog.findViewById(R.id.my_alert_button).performClick();
        assertEquals(1, clicks.size());
        assertTrue(dialog.isShowing());

        dialog.onBackPressed();
        // Dialog delivers its cancel listener through a posted message, so the looper must run
        // before the cancel is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, cancels.size());
        assertSame(dialog, cancels.get(0));
    }
}
