package com.zallerex.egretporting.mvvm.multipleFrag;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zallerex.egretporting.api.HttpService;
import com.zallerex.standin.StandInServers;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

/**
 * Starts MultipleFragActivity from its launcher intent against the stand-in servers, lets the
 * update check end in "up to date" and plays the arcade's side through the engine stand-in.
 * Messages are written with ' for " to keep them short.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ArcadeTestBase {
    /**
     * This is the same application the activity runs in, so clipboard, settings, preferences and
     * files set through ctx are what the app reads.
     */
    protected final Context ctx = RuntimeEnvironment.getApplication();
    protected StandInServers servers;
    protected ActivityController<MultipleFragActivity> controller;
    protected MultipleFragActivity act;
    protected EgretNativeAndroid engine;

    @Before
    public void standIns() throws Exception {
        servers = new StandInServers();
    }

    @After
    public void closeStandIns() throws Exception {
        // HttpService.getInstance() outlives a single test, so its client is replaced here so that
        // the next test does not keep using these servers.
        HttpService.getInstance().okHttpClient = new OkHttpClient();
        servers.close();
    }

    /** Up to date: the downloaded arcade already has the server's new version. */
    protected void enter(Uri deepLink) throws Exception {
        // Writing the server's own newVersion as the downloaded version is what makes the update
        // check report up to date.
        enter(servers.newVersion, deepLink);
    }

    protected void enter(String downloadedVersion, Uri deepLink) throws Exception {
        // The app reads the downloaded version from files/arcade/resource/global.json, so this
        // file must exist before the activity starts.
        write(new File(ctx.getFilesDir(), "arcade/resource/global.json"), "{'version':'" + downloadedVersion + "'}");
        servers.pointAppAtThis();
        // Cleared so that the loop below waits for a new engine and not one left by an earlier
        // enter in the same test.
        EgretNativeAndroid.last = null;
        Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // A null deepLink is allowed; it starts the activity with no data.
        launcher.setData(deepLink);
        controller = Robolectric.buildActivity(MultipleFragActivity.class, launcher).setup();
        act = controller.get();
        // The loop polls for up to 30 seconds, running the main looper every 10 ms so that work
        // posted from background threads can go on.
        long end = System.currentTimeMillis() + 30_000;
        while (EgretNativeAndroid.last == null) {
            assertTrue("arcade not entered", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
        engine = EgretNativeAndroid.last;
        // Runs any main-thread work posted after the engine was created before the test continues.
        idle();
        // Games are downloaded from a plain local server, not the stand-in servers.
        HttpService.getInstance().okHttpClient = new OkHttpClient();
    }

    protected static void write(File file, String text) throws Exception {
        // Creates arcade/resource when it is missing. The result is ignored, so an existing folder
        // is fine.
        file.getParentFile().mkdirs();
        // The text is quoted through q, so the file holds real JSON, such as {"version":"..."}.
        Files.write(file.toPath(), q(text).getBytes(StandardCharsets.UTF_8));
    }

    protected static String q(String s) {
        // Every apostrophe becomes a double quote, so these messages cannot contain a literal '.
        return s.replace('\'', '"');
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The arcade's JavaScript sends a message. */
    protected void js(String message) {
        // When nothing is registered under JsToNative, callInterface returns false, and this
        // ignores it, so the message is silently lost.
        engine.callInterface("JsToNative", q(message));
        idle();
    }

    protected List<String> sent() {
        // Idles first, so that answers the app posted to the main looper are recorded before the
        // copy is taken.
        idle();
        return engine.sent("NativeToJs");
    }

    protected List<String> sent(String part) {
        // part goes through q as well, so callers write it with single quotes. The match is a
        // substring test.
        return sent().stream().filter(m -> m.contains(q(part))).collect(Collectors.toList());
    }

    /** Waits for answers sent from background threads. */
    protected void await(Predicate<List<String>> done) throws Exception {
        // The wait lasts up to 20 seconds. Each sent() inside the loop idles the main looper, and
        // a timeout fails the test with everything sent so far.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.test(sent())) {
            assertTrue("not sent: " + sent(), System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected String await(String part) throws Exception {
        await(l -> !sent(part).isEmpty());
        // Returns the earliest matching answer, not the latest.
        return sent(part).get(0);
    }
}
