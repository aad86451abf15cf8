/*
 * Builds a fresh ArcadeContentActivity for each test and drives it through the engine's JsToNative
 * interface with class, function and args messages. The activity's replies are read from the
 * engine's NativeToJs list. Screens it opens are answered by delivering their result by hand.
 * Downloads and unzips can answer after the call returns, so they are awaited by polling.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;
import com.zallerex.arcadelib.mvvm.WebView.WebViewActivity;
import com.zallerex.egretporting.api.HttpService;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** ArcadeContentActivity answering the arcade played through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArcadeContentActivityTest {
    private ArcadeContentActivity activity;
    private EgretNativeAndroid engine;
    private MockWebServer server;

    @Before
    public void setUp() {
        HttpService.getInstance().okHttpClient = new OkHttpClient();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArcadeContentActivity.class)
                .putExtra(ArcadeContentActivity.KEY_INIT_DATA, "getConfig={}&packageName=p");
        activity = Robolectric.buildActivity(ArcadeContentActivity.class, intent).setup().get();
        // The engine the activity created while being set up; the helpers below talk to it.
        engine = EgretNativeAndroid.last;
    }

    @After
    public void tearDown() throws Exception {
        // Only the download test starts a server, so the field may still be null here.
        if (server != null) server.shutdown();
    }

    /** The arcade calls JsToNative with {"class":cls,"function":fn,"args":args}. */
    private void js(String cls, String fn, String args) {
        // args is spliced in as raw JSON, so callers pass an object literal, and callInterface
        // must report the message as handled.
        assertTrue(engine.callInterface("JsToNative",
                "{\"class\":\"" + cls + "\",\"function\":\"" + fn + "\",\"args\":" + args + "}"));
        // Runs whatever the handler posted to the main thread before the test looks at the
        // replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> sent() {
        return engine.sent("NativeToJs");
    }

    /** Waits (running the main looper) for a NativeToJs message containing part. */
    private String await(String part) throws InterruptedException {
        // Polls for up to ten seconds, idling the main looper each round so posted replies are
        // delivered, and sleeps 10 ms between rounds. fail throws, so the trailing return is never
        // reached.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String m : sent()) if (m.contains(part)) return m;
            Thread.sleep(10);
        }
        fail("no NativeToJs message with " + part + " in " + sent());
        return null;
    }

    @Test
    public void runtimeQuit_finishes() {
        assertFalse(activity.isFinishing());
        js("Runtime", "quit", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonListener_backSendsTheKeyEventInsteadOfClosing() {
        js("Key", "eventListener", "{\"keyevent\":\"backbutton\"}");
        // With the listener registered, back is turned into a message carrying the key event, and
        // the activity keeps running.
        activity.onBackPressed();
        assertEquals(1, sent().size());
        assertTrue(sent().get(0), sent().get(0).contains("\"keyevent\":\"backbutton\""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gameWebView_loadedAtOnce_showOpensGameWebViewActivity_returnSendsCloseAndHide() {
        js("Webview", "create", "{\"id\":\"gameWV\",\"url\":\"g1/index.html\"}");
        // The loaded listener is answered as soon as it is registered: one message follows.
        js("Webview", "eventListener", "{\"id\":\"gameWV\",\"event\":\"loaded\"}");
        assertEquals(1, sent().size());
        assertTrue(sent().get(0), sent().get(0).contains("\"event\":\"loaded\""));
        js("Webview", "eventListener", "{\"id\":\"gameWV\",\"event\":\"close\"}");
        // close and hide are only registered here; they are sent when the game screen returns.
        js("Webview", "eventListener", "{\"id\":\"gameWV\",\"event\":\"hide\"}");

        js("Webview", "show", "{\"id\":\"gameWV\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///" + activity.getFilesDir().getAbsolutePath() + "/arcadeGame/g1/index.html",
                started.getStringExtra(GameWebViewActivity.KEY_GAME_FILE_PATH));

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        List<String> sent = sent();
        // Order counts: loaded first, then close, then hide.
        assertEquals(3, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("\"id\":\"gameWV\",\"event\":\"close\""));
        assertTrue(sent.get(2), sent.get(2).contains("\"id\":\"gameWV\",\"event\":\"hide\""));
    }

    @Test
    public void otherWebView_showOpensWebViewActivityWithItsUrl_returnSendsCloseAndHide() {
        // An id other than gameWV with a full URL takes the plain web view path.
        js("Webview", "create", "{\"id\":\"help\",\"url\":\"https://help.example/faq\"}");
        js("Webview", "eventListener", "{\"id\":\"help\",\"event\":\"close\"}");
        js("Webview", "eventListener", "{\"id\":\"help\",\"event\":\"hide\"}");
        assertTrue(sent().isEmpty());

        js("Webview", "show", "{\"id\":\"help\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The URL is handed over unchanged, not resolved under the files dir.
        assertEquals("https://help.example/faq", started.getStringExtra(WebViewActivity.KEY_WEB_URL));

        // A cancelled result still sends both events, close before hide.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(2, sent().size());
        assertTrue(sent().get(0).contains("\"id\":\"help\",\"event\":\"close\""));
        assertTrue(sent().get(1).contains("\"id\":\"help\",\"event\":\"hide\""));
    }

    @Test
    public void download_sendsStates1Then3Then4_andWritesTheFile() throws Exception {
        // 20,000 zero bytes, so that several messages can come between the first state and the
        // last.
        byte[] body = new byte[20_000];
        server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(body)));
        server.start();
        js("Download", "createDownload", "{\"id\":\"d1\",\"url\":\"" + server.url("/g1.zip") + "\",\"fileName\":\"g1.zip\"}");
        js("Download", "eventListener", "{\"id\":\"d1\"}");
        js("Download", "start", "{\"id\":\"d1\"}");

        // Waits until a message with state 4 has been sent, then reads the whole list.
        await("\"state\":4");
        List<Integer> states = new ArrayList<>();
        for (String m : sent()) {
            assertTrue(m, m.contains("\"id\":\"d1\""));
            // The regex keeps only the digits after "state":, so a message with "state":3 becomes
            // 3.
            states.add(Integer.parseInt(m.replaceAll(".*\"state\":(\\d+).*", "$1")));
        }
        assertEquals(Integer.valueOf(1), states.get(0));
        // The first state must be 1, there must be at least one message between first and last,
        // and every one of those must be 3. For example [1, 3, 3, 4] passes and [1, 4] does not.
        assertTrue(states.toString(), states.size() > 2 && states.subList(1, states.size() - 1).stream().allMatch(s -> s == 3));
        assertTrue(sent().get(sent().size() - 1).contains("\"status\":200"));
        // The file is stored under the files dir's arcadeGame folder, and its full length shows
        // the body was written completely.
        File file = new File(activity.getFilesDir(), "arcadeGame/g1.zip");
        assertEquals(body.length, file.length());
    }

    @Test
    public void zipDecompress_unpacksUnderArcadeGame_andAnswersSuc() throws Exception {
        // The zip is placed where fileName resolves, arcadeGame/g2.zip, before the decompress call
        // names it.
        File zip = new File(activity.getFilesDir(), "arcadeGame/g2.zip");
        zip.getParentFile().mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("game".getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write(bytes.toByteArray());
        }

        // targetPath is taken relative to arcadeGame, so the entry lands in
        // arcadeGame/g2/index.html.
        js("Zip", "decompress", "{\"id\":\"z1\",\"fileName\":\"g2.zip\",\"targetPath\":\"g2\"}");
        // The answer may arrive after the js call returns, so it is awaited.
        String answer = await("\"class\":\"Zip\"");
        assertTrue(answer, answer.contains("\"id\":\"z1\",\"status\":\"suc\""));
        assertEquals("game", new String(Files.readAllBytes(
                new File(activity.getFilesDir(), "arcadeGame/g2/index.html").toPath()), StandardCharsets.UTF_8));
    }
}
