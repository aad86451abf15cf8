/*
 * Starts ArcadeActivity with init data, then plays the arcade's side by calling the engine's
 * JsToNative interface and checking what comes back on NativeToJs. After each message the main
 * looper is idled, so work the activity posted has run before the next message.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ZalleRex.stargame88.R;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** ArcadeActivity hosts ArcadeFragment; a game opens GameWebViewActivity; returning sends hide. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeActivityTest {

    @Test
    public void hostsArcadeFragment_gameOpensGameWebViewActivity_returnSendsHide() {
        // The cast picks the CharSequence overload of putExtra, so the extra is stored as a
        // CharSequence, not a String.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArcadeActivity.class)
                .putExtra(ArcadeActivity.KEY_INIT_DATA, (CharSequence) "getConfig={}&packageName=p");
        ArcadeActivity activity = Robolectric.buildActivity(ArcadeActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.arcade_fragment_container_view)
                instanceof ArcadeFragment);
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        // The init data is appended unchanged after the '?' of the arcade page URL.
        assertEquals("http://tool.egret-labs.org/Weiduan/game/index.html?getConfig={}&packageName=p", engine.getUrl());

        for (String message : new String[]{
                "{\"class\":\"Webview\",\"function\":\"create\",\"args\":{\"id\":\"gameWV\",\"url\":\"g1/index.html\"}}",
                "{\"class\":\"Webview\",\"function\":\"eventListener\",\"args\":{\"id\":\"gameWV\",\"event\":\"hide\"}}",
                "{\"class\":\"Webview\",\"function\":\"show\",\"args\":{\"id\":\"gameWV\"}}"}) {
            assertTrue(engine.callInterface("JsToNative", message));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///" + activity.getFilesDir().getAbsolutePath() + "/arcadeGame/g1/index.html",
                started.getStringExtra(GameWebViewActivity.KEY_GAME_FILE_PATH));
        // The hide listener registered above sends nothing until the game screen returns.
        assertTrue(engine.sent("NativeToJs").isEmpty());

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        List<String> sent = engine.sent("NativeToJs");
        // Exactly one message, the hide event, sent once the game screen's result comes back.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("\"id\":\"gameWV\",\"event\":\"hide\""));
    }
}
