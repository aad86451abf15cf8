package com.zallerex.egretporting.mvvm.multipleFrag;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallerex.arcadelib.mvvm.Arcade.ArcadeFragment;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.URLEncoder;

/** Entering the arcade and its Runtime, Device, Key, Screen and Storage messages. */
public class ArcadeMessagesTest extends ArcadeTestBase {

    @Test
    public void initDataReachesTheEngineAndCloseSplashscreenRemovesTheUpdateScreen() throws Exception {
        // Clipboard, ANDROID_ID and install time are all read while the arcade is entered, so they
        // must be set before enter builds the activity.
        ClipboardManager clipboard = ctx.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "code 42&x"));
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "uuid-7");
        // The time is set in milliseconds, and the URL is expected to carry it in whole seconds:
        // 1_700_000_000_123 becomes installTime=1700000000, so the 123 ms are dropped.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).lastUpdateTime = 1_700_000_000_123L;
        Uri link = Uri.parse("stargame88://open?room=7&a=b");
        enter(link);

        String url = engine.getUrl();
        // Only the start of the URL is fixed. The parameters after it are checked one by one with
        // contains, so their order is not asserted.
        assertTrue(url, url.startsWith("http://tool.egret-labs.org/Weiduan/game/index.html?getConfig={\"Code\":20000,"));
        // The clipboard text is URL-encoded, so "code 42&x" appears as "code+42%26x" and its &
        // cannot start a new parameter. The parts with a trailing & pin the whole value rather
        // than just its start.
        for (String part : new String[]{"&copyText=" + URLEncoder.encode("code 42&x", "UTF-8"),
                "&packageName=com.ZalleRex.stargame88", "&appPlatformId=1", "&model=" + Build.MODEL, "&lang=en",
                "&version=" + Build.VERSION.RELEASE, "&androidSdkVersion=" + Build.VERSION.SDK_INT,
                "&installTime=1700000000&", "&uuid=uuid-7&", "&safeArea=0&",
                "&arguments=" + URLEncoder.encode(link.toString(), "UTF-8"), "&nativeVersion=16"}) {
            assertTrue(part + " in " + url, url.contains(part));
        }
        // preloadPath is the same files/arcade/ folder under which enter writes
        // resource/global.json.
        assertEquals(act.getFilesDir() + "/arcade/", engine.config.preloadPath);
        // While the splash screen is still up, the arcade fragment and the update screen's
        // container exist together.
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.arcade_frag_fragment_container_view) instanceof ArcadeFragment);
        assertNotNull(act.findViewById(R.id.multiple_frag_fragment_container_view));

        // closeSplashscreen has to remove both the update container view and every
        // ArcadeUpdateFragment from the fragment manager.
        js("{'class':'Runtime','function':'closeSplashscreen'}");
        assertNull(act.findViewById(R.id.multiple_frag_fragment_container_view));
        assertFalse(act.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ArcadeUpdateFragment));
    }

    @Test
    public void runtimeOpensUrlsAndAppsOrAnswersFailAndQuits() throws Exception {
        // No activity has been registered with the package manager yet, so neither the URL nor the
        // app can be resolved, and the app must answer fail.
        enter(null);
        // identity names the package that must open the URL; it is checked later against
        // started.getPackage().
        String openUrl = "{'class':'Runtime','function':'openURL','args':{'url':'https://pay.example/p?x=1','identity':'com.browser'}}";
        String launch = "{'class':'Runtime','function':'launchApplication','args':{'action':'com.game.PLAY','pname':'com.game'}}";
        js(openUrl);
        js(launch);
        // sent(part) matches by substring, so the expected answer must match the app's key order
        // exactly: args, class, function.
        assertEquals(1, sent("{'args':{'status':'fail'},'class':'Runtime','function':'openURL'}").size());
        assertEquals(1, sent("{'args':{'status':'fail'},'class':'Runtime','function':'launchApplication'}").size());
        // A null here proves that neither failed request started an activity.
        assertNull(shadowOf(act).getNextStartedActivity());
        js("{'class':'Runtime','function':'isApplicationExist','args':{'appInf':{'pname':'com.game'}}}");
        // last() compares the latest answer as a whole string, not by substring.
        assertEquals(q("{'args':{'status':'fail'},'class':'Runtime','function':'isApplicationExist'}"), last());

        // Implicit intents given to startActivity only match filters that list CATEGORY_DEFAULT,
        // which is why filter adds it to both registrations.
        ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        IntentFilter view = filter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        register(pm, new ComponentName("com.browser", "com.browser.Open"), view);
        register(pm, new ComponentName("com.game", "com.game.Play"), filter("com.game.PLAY"));
        // The count is taken before the two requests so that the check below can prove a
        // successful openURL or launchApplication sends no answer.
        int answers = sent().size();
        js(openUrl);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://pay.example/p?x=1", started.getDataString());
        assertEquals("com.browser", started.getPackage());
        js(launch);
        started = shadowOf(act).getNextStartedActivity();
        assertEquals("com.game.PLAY", started.getAction());
        assertEquals("com.game", started.getPackage());
        assertEquals(answers, sent().size());
        js("{'class':'Runtime','function':'isApplicationExist','args':{'appInf':{'pname':'com.game'}}}");
        assertEquals(q("{'args':{'status':'suc'},'class':'Runtime','function':'isApplicationExist'}"), last());

        // quit must finish the activity, so it must not already be finishing before the message.
        assertFalse(act.isFinishing());
        js("{'class':'Runtime','function':'quit'}");
        assertTrue(act.isFinishing());
    }

    private static IntentFilter filter(String action) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        return filter;
    }

    private static void register(ShadowPackageManager pm, ComponentName component, IntentFilter filter) {
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Each call to sent() idles the main looper and returns a fresh copy. The last answer is taken
     * from that copy, and an empty list throws IndexOutOfBoundsException.
     */
    private String last() {
        return sent().get(sent().size() - 1);
    }

    @Test
    public void deviceKeyAndScreenMessages() throws Exception {
        enter(null);
        js("{'class':'Device','function':'setWakelock','args':{'lock':true}}");
        // Masking with the flag isolates FLAG_KEEP_SCREEN_ON from the window's other flags.
        assertNotEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        js("{'class':'Device','function':'setWakelock','args':{'lock':false}}");
        assertEquals(0, act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        js("{'class':'Device','function':'setClipboard','args':{'text':'invite 99'}}");
        assertEquals("invite 99", ctx.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // The getInfo answer is named "info". Its args.info holds the device data as a JSON
        // string, so it is parsed a second time below.
        js("{'class':'Device','function':'getInfo'}");
        JsonObject answer = JsonParser.parseString(last()).getAsJsonObject();
        assertEquals("info", answer.get("function").getAsString());
        JsonObject info = JsonParser.parseString(answer.getAsJsonObject("args").get("info").getAsString()).getAsJsonObject();
        assertEquals("android", info.get("platform").getAsString());
        assertEquals(Build.MODEL, info.get("model").getAsString());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.get("versionCode").getAsString());
        // resolution must be two whole numbers joined by *, such as 1080*1920.
        assertTrue(info.get("resolution").getAsString().matches("\\d+\\*\\d+"));

        // Before this listener message is sent, a back press must produce nothing that mentions
        // backbutton.
        String backListener = q("{'class':'Key','function':'eventListener','args':{'keyevent':'backbutton'}}");
        act.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(sent("backbutton").isEmpty());
        js(backListener);
        act.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, sent("backbutton").size());
        // Both sides are parsed, so the echoed registration is compared as JSON regardless of
        // quoting or spacing. The activity must also stay open, because the back press is
        // consumed.
        assertEquals(JsonParser.parseString(backListener), JsonParser.parseString(last()));
        assertFalse(act.isFinishing());

        // The pairs are matched by position. For example, "landscape-primary" expects
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE and "landscape-secondary" expects
        // SCREEN_ORIENTATION_LANDSCAPE.
        String[] values = {"portrait-secondary", "portrait-primary", "landscape-secondary", "landscape-primary", "portrait", "landscape"};
        int[] expected = {SCREEN_ORIENTATION_REVERSE_PORTRAIT, SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE,
                SCREEN_ORIENTATION_REVERSE_LANDSCAPE, SCREEN_ORIENTATION_SENSOR_PORTRAIT, SCREEN_ORIENTATION_SENSOR_LANDSCAPE};
        for (int i = 0; i < values.length; i++) {
            js("{'class':'Screen','function':'lockOrientation','args':{'orientation':'" + values[i] + "'}}");
            // The orientation string is the assertion message, so a failure names the value that
            // mapped wrongly.
            assertEquals(values[i], expected[i], act.getRequestedOrientation());
        }
        // After a portrait lock, unlockOrientation must leave SENSOR_LANDSCAPE, not an unspecified
        // orientation.
        js("{'class':'Screen','function':'lockOrientation','args':{'orientation':'portrait'}}");
        js("{'class':'Screen','function':'unlockOrientation'}");
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        // The answer arrives under the name OrientationChange, not getOrientationChange, and
        // carries portrait-primary.
        js("{'class':'Screen','function':'getOrientationChange'}");
        assertEquals(q("{'args':{'orientation':'portrait-primary'},'class':'Screen','function':'OrientationChange'}"), last());
    }

    @Test
    public void storageSetItemIsUsedAtTheNextStart() throws Exception {
        enter(null);
        // Both keys must land in the "ARCADE_PREFERENCES" shared preferences file, where the
        // checks below read them.
        js("{'class':'Storage','function':'setItem','args':{'key':'lang','value':'th'}}");
        js("{'class':'Storage','function':'setItem','args':{'key':'account','value':'player9'}}");
        assertEquals("th", ctx.getSharedPreferences("ARCADE_PREFERENCES", 0).getString("lang", null));
        assertEquals("player9", ctx.getSharedPreferences("ARCADE_PREFERENCES", 0).getString("account", null));
        // The first activity is destroyed so that the second enter builds a new one, which must
        // read the stored language.
        controller.pause().stop().destroy();

        enter(null);
        // Without the stored value the URL carries &lang=en, as in the first test; the trailing &
        // makes th the whole value.
        assertTrue(engine.getUrl(), engine.getUrl().contains("&lang=th&"));
    }
}
