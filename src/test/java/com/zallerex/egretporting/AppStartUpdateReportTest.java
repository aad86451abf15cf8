/*
 * Starts the app the way the launcher does and lets the real update screen and view model talk to
 * a Servers instance. Servers is a StandInServers whose fields choose what each endpoint answers
 * and which records every request and report. Each test sets up the files a previous install would
 * leave, changes the servers' fields, launches, and polls until the arcade engine has a URL or an
 * alert shows. What the app handed the arcade is read back from that URL's query.
 */
package com.zallerex.egretporting;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment;
import com.zallerex.egretporting.mvvm.multipleFrag.MultipleFragActivity;
import com.zallerex.egretporting.report.ReportManager;
import com.zallerex.egretporting.utils.Utils;
import com.zallerex.standin.StandInServers;
import com.zallerex.standin.StandInServers.Mirror;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * App start, update check and reports: the app is started from its launcher intent and runs its
 * real update screen and view model against {@link StandInServers}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartUpdateReportTest {
    /**
     * Expected getConfig value, compared character for character with what the arcade receives.
     */
    private static final String CONFIG =
            "{\"Code\":20000,\"Data\":{\"domain\":{\"game\":\"game.example\",\"cdn\":\"cdn.example\"},\"appUpdateStatus\":1}}";

    /** The stand-in, able to answer the gcs mirror late. */
    static class Servers extends StandInServers {
        boolean lateGcs;

        Servers() throws java.io.IOException {
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            MockResponse response = super.dispatch(request);
            // Only paths under /bucket/ are held back, and only their headers, by one second.
            if (lateGcs && request.getRequestUrl().encodedPath().startsWith("/bucket/")) {
                response.setHeadersDelay(1000, MILLISECONDS);
            }
            return response;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Servers servers;

    @Before
    public void setUp() throws Exception {
        servers = new Servers();
        servers.pointAppAtThis();
        // Cleared so that arcadeStarted only sees an engine made by this test.
        EgretNativeAndroid.last = null;
        // The sandbox keeps statics between tests; a new process starts with no game domain and no reports.
        ReportManager.appReportUrl = "";
        // The pending reports sit in a private list with no clearing method, so it is emptied by
        // reflection.
        Field buffer = ReportManager.class.getDeclaredField("dataList");
        buffer.setAccessible(true);
        ((List<?>) buffer.get(ReportManager.getInstance())).clear();
    }

    @After
    public void tearDown() throws Exception {
        servers.holdZip = false;
        servers.close();
    }

    @Test
    public void firstInstallDownloadsUnzipsEntersAndIsReadBackUpToDateOnNextStart() throws Exception {
        servers.arcadeFiles.put("index.html", "<html>arcade</html>");
        MultipleFragActivity activity = launchWithASlowZip();
        // Its existence marks the moment unzipping has begun, so percents polled before it belong
        // to the download.
        File first = new File(app.getFilesDir(), "arcade/page/0.txt");
        List<Integer> seen = new ArrayList<>();
        List<Integer> beforeUnzip = new ArrayList<>();
        waitFor("the arcade", () -> {
            int percent = Integer.parseInt(text(activity, R.id.progress_text).replace("%", ""));
            if (!first.exists()) {
                beforeUnzip.add(percent);
            }
            // Only changes are recorded, so a percent shown over many polls counts once: polls of
            // 20, 20 and 35 give [20, 35].
            if (seen.isEmpty() || seen.get(seen.size() - 1) != percent) {
                seen.add(percent);
            }
            return arcadeStarted();
        });
        // Equal to its sorted copy only if the shown percent never went down.
        List<Integer> sorted = new ArrayList<>(seen);
        sorted.sort(null);
        assertEquals("progress only grows", sorted, seen);
        // The download phase must show a value strictly between 20 and 70 and never exceed 70.
        // Unzipping must show a value strictly between 70 and 100.
        assertTrue("download shown between 20 and 70: " + seen, beforeUnzip.stream().anyMatch(p -> p > 20 && p < 70));
        assertTrue("download stays within 70: " + beforeUnzip, beforeUnzip.stream().allMatch(p -> p <= 70));
        assertTrue("unzip shown between 70 and 100: " + seen, seen.stream().anyMatch(p -> p > 70 && p < 100));
        assertEquals("100%", text(activity, R.id.progress_text));
        assertEquals(app.getString(R.string.update_tips_updating), text(activity, R.id.arcade_update_tips));
        assertEquals("<html>arcade</html>", read(new File(app.getFilesDir(), "arcade/index.html")));
        // appPlatformId matches the first part of the installed version.
        assertEquals("1", initData("appPlatformId"));
        assertEquals(CONFIG, initData("getConfig"));
        assertEquals("en", initData("lang"));
        assertEquals("1.0.0.1", ArcadeUpdateFragment.getDownloadArcadeVersion(app));

        // next start: the downloaded version is read back and is up to date, so nothing is downloaded
        EgretNativeAndroid.last = null;
        // Cleared so the check below sees only the second start's requests.
        servers.requests.clear();
        MultipleFragActivity next = launch().get();
        waitFor("the arcade", this::arcadeStarted);
        // The version shown is read from the files the first start unpacked.
        assertEquals("1.0.0.1", text(next, R.id.arcade_update_version));
        assertEquals("100%", text(next, R.id.progress_text));
        assertFalse(servers.requests.toString().contains("/arcade.zip"));
        assertEquals(CONFIG, initData("getConfig"));
    }

    @Test
    public void anUpdateSentWithoutALengthInstallsWithPercentsWithin0To100() throws Exception {
        // The zip goes out without a length, so there is no known total to take a share of; every
        // percent shown must still be an integer from 0 to 100.
        servers.chunkedZip = true;
        MultipleFragActivity activity = launchWithASlowZip();
        Set<String> seen = new TreeSet<>();
        waitFor("the arcade", () -> {
            seen.add(text(activity, R.id.progress_text));
            return arcadeStarted();
        });
        assertTrue(servers.requests.toString().contains("/arcade.zip"));
        // The pattern admits 0 to 100 and rejects, for example, 101% or -5%.
        assertTrue("percents: " + seen, seen.stream().allMatch(p -> p.matches("(100|[1-9]?[0-9])%")));
        assertEquals("1.0.0.1", ArcadeUpdateFragment.getDownloadArcadeVersion(app));
    }

    @Test
    public void newerThanTheServerHandsOnTheExternalTestDomains() throws Exception {
        downloaded("1.0.0.2");
        servers.newVersion = "1.0.0"; // fewer parts: the missing one counts as 0
        launch();
        waitFor("the arcade", this::arcadeStarted);
        JSONObject domain = new JSONObject(initData("getConfig")).getJSONObject("Data").getJSONObject("domain");
        assertEquals("v.external-test.example", domain.getString("game"));
        assertEquals("v.external-test.example/cdn", domain.getString("cdn"));
        assertFalse(servers.requests.toString().contains("/arcade.zip"));
    }

    @Test
    public void forcedHotUpdateDownloadsTheServerVersionEvenIfOlder() throws Exception {
        downloaded("1.0.0.2");
        servers.forceUpdate = 1;
        launch();
        waitFor("the arcade", this::arcadeStarted);
        assertTrue(servers.requests.toString().contains("/arcade.zip"));
        assertEquals("1.0.0.1", ArcadeUpdateFragment.getDownloadArcadeVersion(app));
        assertEquals(CONFIG, initData("getConfig"));
    }

    @Test
    public void forcedReinstallAlertOpensTheDownloadUrl() throws Exception {
        downloaded("1.0.0.1");
        servers.reinstallVersion = "1.0.0.3";
        servers.newVersion = "1.0.0.3";
        launch();
        waitFor("the alert", () -> alert() != null);
        assertEquals(app.getString(R.string.update_alert_force_update), alertText());
        alert().findViewById(R.id.my_alert_button).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(servers.downLoadUrl, opened.getDataString());
        // The arcade never starts while the reinstall alert is up.
        assertNull(EgretNativeAndroid.last);
        assertFalse(servers.requests.toString().contains("/arcade.zip"));
    }

    @Test
    public void aMirrorDownOrWithoutTheChannelLeavesTheOther() throws Exception {
        downloaded("1.0.0.1");
        // Each pair is {s3, gcs}: one mirror is down or lacks this channel's entry while the other
        // answers, and every case must still start the arcade with the same config.
        Mirror[][] cases = {{Mirror.DOWN, Mirror.OK}, {Mirror.NO_ENTRY, Mirror.OK}, {Mirror.OK, Mirror.DOWN}, {Mirror.OK, Mirror.NO_ENTRY}};
        for (Mirror[] mirrors : cases) {
            servers.s3 = mirrors[0];
            servers.gcs = mirrors[1];
            // Reset so each iteration waits for the engine its own launch creates.
            EgretNativeAndroid.last = null;
            launch();
            waitFor("the arcade with s3 " + mirrors[0] + ", gcs " + mirrors[1], this::arcadeStarted);
            assertEquals(CONFIG, initData("getConfig"));
        }
    }

    @Test
    public void failuresShowTheOfflineAlertWithTheirCode() throws Exception {
        downloaded("1.0.0.1");
        String offline = app.getString(R.string.update_alert_offline);
        // Expected codes: both mirrors failing in either way give C001, and the config endpoint
        // down gives C004. The app update endpoint down, or answering with a JSON array instead of
        // an object, gives C002.
        servers.s3 = servers.gcs = Mirror.DOWN;
        assertEquals(offline + "C001", alertTextAfterLaunch());
        servers.s3 = servers.gcs = Mirror.NO_ENTRY;
        assertEquals(offline + "C001", alertTextAfterLaunch());
        servers.s3 = servers.gcs = Mirror.OK;
        servers.configDown = true;
        assertEquals(offline + "C004", alertTextAfterLaunch());
        servers.configDown = false;
        servers.appUpdateDown = true;
        assertEquals(offline + "C002", alertTextAfterLaunch());
        servers.appUpdateDown = false;
        servers.appUpdateBody = "[\"not the expected object\"]";
        assertEquals(offline + "C002", alertTextAfterLaunch());
        // None of the failed launches got as far as starting the arcade.
        assertNull(EgretNativeAndroid.last);
    }

    @Test
    public void alertButtonRetriesAndCancellingTheAlertFinishesTheApp() throws Exception {
        downloaded("1.0.0.1");
        servers.configDown = true;
        launch();
        waitFor("the alert", () -> alert() != null);
        servers.configDown = false;
        // The button closes the alert and checks again, this time with the config reachable.
        alert().findViewById(R.id.my_alert_button).performClick();
        assertNull(alert());
        waitFor("the arcade after the retry", this::arcadeStarted);

        servers.configDown = true;
        MultipleFragActivity second = launch().get();
        waitFor("the alert", () -> alert() != null);
        // Cancelling, instead of pressing the button, finishes the activity.
        alert().cancel();
        waitFor("the app to finish", second::isFinishing);
    }

    @Test
    public void noNetworkShowsTheAlertWithoutAnyRequest() throws Exception {
        downloaded("1.0.0.1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // false keeps the alert open for the retry below.
        assertEquals(app.getString(R.string.update_alert_offline) + "C001", alertTextAfterLaunch(false));
        // Gives any request the app might still send time to reach the servers before the empty
        // list is checked.
        Thread.sleep(200);
        assertEquals("[]", servers.requests.toString());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the network back, the same alert's button retries and this time reaches the arcade.
        alert().findViewById(R.id.my_alert_button).performClick();
        waitFor("the arcade after the retry", this::arcadeStarted);
    }

    @Test
    public void reportsWaitForTheGameDomainThenGoInOrderWithAppStartOnce() throws Exception {
        downloaded("1.0.0.1");
        servers.s3 = Mirror.NO_ENTRY;
        servers.lateGcs = true; // s3's tries all end before gcs answers, so the order is fixed
        servers.configDown = true;
        ActivityController<MultipleFragActivity> controller = launch();
        waitFor("the alert", () -> alert() != null);
        // Focus arrives twice while the config is down, before the game domain is known.
        controller.windowFocusChanged(true);
        controller.windowFocusChanged(true);
        // Long enough for a report to have arrived had one been sent early.
        Thread.sleep(300);
        assertEquals("nothing posted before the game domain is known", "[]", servers.reports.toString());

        servers.configDown = false;
        alert().findViewById(R.id.my_alert_button).performClick();
        waitFor("the arcade", this::arcadeStarted);
        // Event/status pairs in the order the servers received them, read from each report's event
        // and status fields.
        String expected = "[10/0, 10/3, 10/0, 10/3, 10/0, 10/1, 11/0, 11/3, 11/0, 11/3, 11/0, 1/1, 11/4, 11/1, 12/4, 12/1, 4/1]";
        List<String> received = new ArrayList<>();
        // Waits for all 17, then pauses so that any extra report would also show up in the exact
        // comparison.
        waitFor("the reports", () -> servers.reports.size() >= 17);
        Thread.sleep(200);
        for (String body : new ArrayList<>(servers.reports)) {
            JSONObject report = new JSONObject(body);
            received.add(report.getInt("event") + "/" + report.getInt("status"));
        }
        assertEquals(expected, received.toString());
        // The count of timeDiff requests must match the 17 reports.
        assertEquals(17, servers.requests.stream().filter("game.example/api/LoginProc/timeDiff"::equals).count());
    }

    @Test
    public void channelComesFromTheDownloadedVersion() throws Exception {
        downloaded("7.0.0.1");
        // Installed version, server version and channel all start with 7, and both config requests
        // must carry the channel in their paths.
        servers.channel = "7";
        servers.newVersion = "7.0.0.1";
        launch();
        waitFor("the arcade", this::arcadeStarted);
        assertEquals("7", initData("appPlatformId"));
        assertTrue(servers.requests.contains("s3-mirror.example/domain/7.json"));
        assertTrue(servers.requests.contains("cdn.example/appupdate/7/appUpdate.json"));
    }

    @Test
    public void storedLangPreferenceIsHandedOn() throws Exception {
        downloaded("1.0.0.1");
        // A language stored in ARCADE_PREFERENCES is passed on as is.
        app.getSharedPreferences("ARCADE_PREFERENCES", Context.MODE_PRIVATE).edit().putString("lang", "por").commit();
        launch();
        waitFor("the arcade", this::arcadeStarted);
        assertEquals("por", initData("lang"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void systemLocaleIsMappedToTheArcadeLanguage() throws Exception {
        downloaded("1.0.0.1");
        launch();
        waitFor("the arcade", this::arcadeStarted);
        // The Traditional Chinese locale for Taiwan maps to tc.
        assertEquals("tc", initData("lang"));
        // and back: a channel whose first listed language is "tc" gets the Chinese system locale
        assertEquals("zh", Utils.arcadeLanguage2SystemLanguage("tc"));
    }

    @Test
    public void updateScreenButtonsCheckAgainAndOpenTheChatPage() throws Exception {
        downloaded("1.0.0.1");
        servers.configDown = true;
        MultipleFragActivity activity = launch().get();
        waitFor("the alert", () -> alert() != null);
        // Dismissing leaves the update screen up, and its own button can check again.
        alert().dismiss();
        servers.configDown = false;
        activity.findViewById(R.id.update_arcade).performClick();
        waitFor("the arcade after checking again", this::arcadeStarted);

        activity.findViewById(R.id.test_enter).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GameWebViewActivity.class.getName(), started.getComponent().getClassName());
        // A page bundled in the app's assets, opened through the android_asset file URL.
        assertEquals("file:///android_asset/game/resource/im/chat.html", started.getStringExtra("key_game_file_path"));
        // the page is packaged with the app and can close itself
        try (InputStream page = app.getAssets().open("game/resource/im/chat.html")) {
            // The page must contain its own call to webViewOnHideEvent, the call
            // WebViewActivitiesTest shows closing a screen.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("arcadeNative.webViewOnHideEvent()"));
        }
    }

    /** Starts the app as Android does, from its launcher intent. */
    private ActivityController<MultipleFragActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher activity changes.
        assertEquals(MultipleFragActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MultipleFragActivity.class, launcher).setup();
    }

    /**
     * Launches with many entries in the arcade zip, sent slowly and only once the screen is up: the screen has time to
     * show the download's and the unzip's progress.
     */
    private MultipleFragActivity launchWithASlowZip() {
        // 1500 entries make unzipping last long enough to be seen across several polls.
        for (int i = 0; i < 1500; i++) {
            servers.arcadeFiles.put("page/" + i + ".txt", "page " + i);
        }
        servers.holdZip = true;
        MultipleFragActivity activity = launch().get();
        servers.holdZip = false;
        return activity;
    }

    private String alertTextAfterLaunch() throws Exception {
        return alertTextAfterLaunch(true);
    }

    private String alertTextAfterLaunch(boolean dismiss) throws Exception {
        launch();
        waitFor("the alert", () -> alert() != null);
        String text = alertText();
        if (dismiss) {
            alert().dismiss();
        }
        return text;
    }

    private void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls for up to 30 seconds. Each round first idles the main looper, so posted UI work
        // and callbacks run before done is asked. The failure message lists every request made so
        // far.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; requests " + servers.requests);
            }
            Thread.sleep(5);
        }
    }

    private boolean arcadeStarted() {
        // True once an engine exists and has been given a URL to load.
        return EgretNativeAndroid.last != null && EgretNativeAndroid.last.getUrl() != null;
    }

    /** A value of the init data the arcade was started with. */
    private static String initData(String key) {
        String url = EgretNativeAndroid.last.getUrl();
        // Everything after the first '?' is split on '&' and is not URL-decoded, so values such as
        // CONFIG compare raw. Matching "key=" stops lang from matching a longer key such as
        // language. For example, ...?getConfig={}&packageName=p gives "p" for packageName, and an
        // absent key gives null.
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static Dialog alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed or cancelled counts as no alert.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String alertText() {
        // Reads the message of the alert showing now; callers first wait until alert() is
        // non-null.
        return ((TextView) alert().findViewById(R.id.my_alert_message)).getText().toString();
    }

    private static String text(MultipleFragActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes files/arcade/resource/global.json, as an earlier download would have. */
    private void downloaded(String version) throws Exception {
        File global = new File(app.getFilesDir(), "arcade/resource/global.json");
        global.getParentFile().mkdirs();
        // Only the version field is written; the install is otherwise empty.
        Files.write(global.toPath(), ("{\"version\":\"" + version + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
