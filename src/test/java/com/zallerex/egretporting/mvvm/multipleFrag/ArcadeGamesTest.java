/*
 * Exercises the arcade's Webview messages under Robolectric. Creating a page resolves its URL
 * under filesDir/arcadeGame, filesDir/arcade or the bundled assets, keeps a single
 * GameWebViewFragment hidden beside the ArcadeFragment, and applies style options. Other tests
 * drive show, hide and close with their events, the web view's JavaScript interface, pause and
 * resume forwarding, back handling and keyboard padding. The file chooser tests register system
 * apps with the package manager, call onShowFileChooser on the web chrome client and answer the
 * activities it starts, checking what each chooser callback receives.
 */
package com.zallerex.egretporting.mvvm.multipleFrag;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zallerex.arcadelib.Utils.MyWebView;
import com.zallerex.arcadelib.mvvm.Arcade.ArcadeFragment;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewFragment;
import com.zallerex.egretporting.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Webview messages, the game web view and its file chooser. */
public class ArcadeGamesTest extends ArcadeTestBase {

    /**
     * Looks the game up by container id and returns null once the game is closed, which the close
     * test relies on.
     */
    private GameWebViewFragment game() {
        return (GameWebViewFragment) act.getSupportFragmentManager().findFragmentById(R.id.game_fragment_container_view);
    }

    private ArcadeFragment arcade() {
        return (ArcadeFragment) act.getSupportFragmentManager().findFragmentById(R.id.arcade_frag_fragment_container_view);
    }

    private MyWebView web() {
        // requireView throws when the fragment has no view, so this works only while a game
        // exists.
        return game().requireView().findViewById(R.id.game_webView);
    }

    private void create(String id, String url, String styles) {
        // styles is spliced in raw after the url, so callers pass either an empty string or text
        // that begins with a comma.
        js("{'class':'Webview','function':'create','args':{'id':'" + id + "','url':'" + url + "'" + styles + "}}");
    }

    @Test
    public void createBuildsTheGameUrlAndAddsTheGameHidden() throws Exception {
        enter(null);
        // Local page paths become file URLs rooted at the app's files directory.
        String files = "file://" + ctx.getFilesDir().getAbsolutePath();
        create("a", "_doc/slots/index.html", ",'styles':{'background':'#FF112233','button':'close'}");
        assertEquals(files + "/arcadeGame/_doc/slots/index.html", shadowOf(web()).getLastLoadedUrl());
        // create alone leaves the game hidden and the arcade shown; only show swaps them.
        assertTrue(game().isHidden());
        assertFalse(arcade().isHidden());
        // The background style sets the web view's colour, and 'button':'close' makes the top bar
        // visible.
        assertEquals(Color.parseColor("#FF112233"), shadowOf(web()).getBackgroundColor());
        assertEquals(View.VISIBLE, game().requireView().findViewById(R.id.web_view_top_bar).getVisibility());

        // Other relative URLs map under arcade. Without styles the background is black and the top
        // bar is gone.
        create("b", "chat/index.html", "");
        assertEquals(files + "/arcade/chat/index.html", shadowOf(web()).getLastLoadedUrl());
        assertEquals(Color.BLACK, shadowOf(web()).getBackgroundColor());
        assertEquals(View.GONE, game().requireView().findViewById(R.id.web_view_top_bar).getVisibility());
        // Absolute https URLs load unchanged. After three creates only one GameWebViewFragment
        // exists.
        create("c", "https://games.example/x.html", "");
        assertEquals("https://games.example/x.html", shadowOf(web()).getLastLoadedUrl());
        assertEquals(1, act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof GameWebViewFragment).count());
    }

    @Test
    public void withoutADownloadedArcadeGamesComeFromTheBundledAssets() throws Exception {
        servers.channel = "0";
        servers.appUpdateStatus = 0;
        enter("0.9.0.0", null);
        assertEquals("", engine.config.preloadPath);
        create("a", "chat/index.html", "");
        assertEquals("file:///android_asset/game/chat/index.html", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void webviewEventsShowLoadedHideAndClose() throws Exception {
        enter(null);
        create("g", "_doc/g/index.html", ",'styles':{'button':'close'}");
        // Subscribing sends nothing, and each event is sent only when it happens.
        for (String event : new String[]{"loaded", "show", "hide", "close"}) {
            js("{'class':'Webview','function':'eventListener','args':{'id':'g','event':'" + event + "'}}");
        }
        assertTrue(sent().isEmpty());
        // show sends one show event, makes the game visible and hides the arcade.
        js("{'class':'Webview','function':'show','args':{'id':'g'}}");
        assertEquals(1, sent("'id':'g','event':'show'").size());
        assertTrue(game().isVisible());
        assertTrue(arcade().isHidden());

        MyWebView web = web();
        // onPageCommitVisible is called by hand, and the looper is run 20 ms ahead so that delayed
        // work queued from it can send the loaded event.
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, "file:///x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(1, sent("'id':'g','event':'loaded'").size());

        // Three sources each add one hide event: the hide message, the page calling
        // webViewOnHideEvent through the JavaScript interface, and the close button in the top
        // bar.
        js("{'class':'Webview','function':'hide','args':{'id':'g'}}");
        assertEquals(1, sent("'id':'g','event':'hide'").size());
        ((MyWebView.JsInterface) shadowOf(web).getJavascriptInterface(MyWebView.JS_INTERFACE_NAME)).webViewOnHideEvent();
        idle();
        assertEquals(2, sent("'id':'g','event':'hide'").size());
        game().requireView().findViewById(R.id.web_view_close_btn).performClick();
        assertEquals(3, sent("'id':'g','event':'hide'").size());

        ((MyWebView.JsInterface) shadowOf(web).getJavascriptInterface(MyWebView.JS_INTERFACE_NAME)).callbackToArcade("{\"score\":7}");
        // callbackToArcade passes the page's string through unchanged as the newest sent message.
        assertEquals("{\"score\":7}", sent().get(sent().size() - 1));

        // close removes the fragment, so game() returns null, and shows the arcade again. That
        // makes six events in all: show, loaded, three hides and close.
        js("{'class':'Webview','function':'close','args':{'id':'g'}}");
        assertEquals(1, sent("'id':'g','event':'close'").size());
        assertNull(game());
        assertFalse(arcade().isHidden());
        assertEquals(6, sent("'event':").size());
    }

    @Test
    public void gameWebViewPauseResumeBackAndKeyboard() throws Exception {
        enter(null);
        // Although backbutton is subscribed, a showing game takes the back press: the activity
        // keeps running and no backbutton event is sent.
        js("{'class':'Key','function':'eventListener','args':{'keyevent':'backbutton'}}");
        create("g", "_doc/g/index.html", "");
        js("{'class':'Webview','function':'show','args':{'id':'g'}}");
        ShadowWebView web = shadowOf(web());
        // Pausing the activity dispatches a pause DOM event into the page and pauses the web view;
        // resuming dispatches resume.
        controller.pause();
        assertEquals("javascript:document.dispatchEvent(new Event('pause'))", web.getLastEvaluatedJavascript());
        assertTrue(web.wasOnPauseCalled());
        controller.resume();
        assertEquals("javascript:document.dispatchEvent(new Event('resume'))", web.getLastEvaluatedJavascript());

        act.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(act.isFinishing());
        assertTrue(sent("backbutton").isEmpty());

        View root = game().requireView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        assertTrue(frame.toString(), frame.height() > 100);
        // Laying the root out twice as tall as the visible frame imitates a keyboard covering the
        // window. The bottom padding becomes root height minus frame.bottom, for example 1600 -
        // 800 = 800 for an 800 px frame starting at 0, and it drops back to 0 at equal height.
        root.layout(0, 0, frame.width(), frame.height() * 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(frame.height() * 2 - frame.bottom, root.getPaddingBottom());
        root.layout(0, 0, frame.width(), frame.height());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, root.getPaddingBottom());
    }

    /**
     * Each chooser callback appends its array here, null for a cancel, so the index counts chooser
     * calls across the test.
     */
    private final List<Uri[]> answers = new ArrayList<>();

    private void chooseFile(String... accept) {
        ValueCallback<Uri[]> callback = answers::add;
        // Only getAcceptTypes carries data; the other parameters return fixed values.
        shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return accept; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        idle();
    }

    /**
     * Registers an app marked FLAG_SYSTEM that resolves the given intent, and the sheet shows its
     * nonLocalizedLabel.
     */
    private void systemApp(Intent intent, String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Takes the latest activity started for result, delivers the given code and data to it, and
     * returns it so its intent can be checked.
     */
    private ShadowActivity.IntentForResult answer(int result, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(started.intent, result, data);
        idle();
        return started;
    }

    @Test
    public void fileChooserOffersCameraGalleryAndFilesOrTheSystemPicker() throws Exception {
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
        systemApp(getContent, "com.files", "Files");
        enter(null);
        create("g", "_doc/g/index.html", "");
        js("{'class':'Webview','function':'show','args':{'id':'g'}}");

        chooseFile("image/png", "image/jpeg");
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.IntentForResult started = answer(Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertEquals("com.files", started.intent.getPackage());
        assertNull(answers.get(0));

        // Once camera and gallery apps also resolve, a bottom sheet names all three apps, and
        // cancelling it answers null.
        systemApp(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), "com.camera", "Camera");
        systemApp(new Intent(Intent.ACTION_PICK).setType("image/*"), "com.gallery", "Gallery");
        chooseFile("image/*");
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Camera", ((TextView) sheet.findViewById(R.id.camera_app_name)).getText().toString());
        assertEquals("Gallery", ((TextView) sheet.findViewById(R.id.gallery_app_name)).getText().toString());
        assertEquals("Files", ((TextView) sheet.findViewById(R.id.file_app_name)).getText().toString());
        sheet.cancel();
        idle();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        chooseFile("image/*");
        // A gallery pick returns its data URI as a one-element array.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_gallery).performClick();
        Uri picked = Uri.parse("content://media/external/images/1");
        started = answer(Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("com.gallery", started.intent.getPackage());
        assertArrayEquals(new Uri[]{picked}, answers.get(2));

        chooseFile("image/*");
        // The camera gets an EXTRA_OUTPUT target. On OK the callback receives that file, named
        // with a JPEG_ prefix under cacheDir/image, even though the result intent is null.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera).performClick();
        started = answer(Activity.RESULT_OK, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(answers.get(3)[0].toString(), answers.get(3)[0].getPath().startsWith(ctx.getCacheDir() + "/image/JPEG_"));

        chooseFile("image/*");
        ShadowDialog.getLatestDialog().findViewById(R.id.open_file).performClick();
        // A result with both data and clip data yields both URIs, the data URI first.
        Intent two = new Intent().setData(Uri.parse("content://f/1"));
        two.setClipData(ClipData.newRawUri("", Uri.parse("content://f/2")));
        answer(Activity.RESULT_OK, two);
        assertEquals(Arrays.asList(Uri.parse("content://f/1"), Uri.parse("content://f/2")), Arrays.asList(answers.get(4)));
        assertEquals(5, answers.size());

        // no system file app: the sheet comes without its file option
        shadowOf(ctx.getPackageManager()).removeResolveInfosForIntent(getContent, "com.files");
        chooseFile("image/*");
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.open_file).getVisibility());
        sheet.cancel();
        idle();
        // an input without accept takes any file
        systemApp(new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), "com.files", "Files");
        chooseFile("");
        assertEquals("*/*", answer(Activity.RESULT_CANCELED, null).intent.getType());
        // Seven answers in all: the five above, the cancelled sheet, and this cancelled pick.
        assertEquals(7, answers.size());
    }
}
