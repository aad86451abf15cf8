/*
 * Drives MainActivity from launch to hand-off under Robolectric, using the local servers from
 * StandInServers. It first writes an on-disk arcade whose version matches the servers' newVersion,
 * puts text on the clipboard and launches with a deep-link URI. It then checks that the update
 * fragment is shown and polls the main looper until ArcadeContentActivity is started. Finally it
 * parses the init-data extra as ampersand-joined, URL-encoded key/value pairs, checking their
 * order and values, and confirms that MainActivity is finishing.
 */
package com.zallerex.egretporting.mvvm.multipleAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.zallerex.arcadelib.mvvm.Arcade.ArcadeContentActivity;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment;
import com.zallerex.standin.StandInServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** MainActivity shows the update screen, then hands off to ArcadeContentActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void upToDate_showsUpdateScreen_thenStartsArcadeContentWithInitData_andFinishes() throws Exception {
        try (StandInServers servers = new StandInServers()) {
            servers.pointAppAtThis();
            Context context = RuntimeEnvironment.getApplication();
            // the downloaded arcade already has the server's version: up to date, nothing to download
            File global = new File(context.getFilesDir(), "arcade/resource/global.json");
            // Parent folders are made first because Files.write does not create them and would
            // throw for a missing directory.
            global.getParentFile().mkdirs();
            Files.write(global.toPath(), ("{\"version\":\"" + servers.newVersion + "\"}").getBytes(StandardCharsets.UTF_8));
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("l", "code 42&x=1"));
            // Both the clipboard text and the ref query value contain & and =, and ref arrives
            // percent-encoded as a%26b%3Dc. The checks below prove that both survive the pair
            // splitting intact.
            Intent intent = new Intent(context, MainActivity.class)
                    .setData(Uri.parse("stargame88://open?room=7&ref=a%26b%3Dc"));

            // setup() runs create, start, postCreate, resume and visible, so the fragment and its
            // views exist when the assertions run.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container_view)
                    instanceof ArcadeUpdateFragment);
            assertNotNull(activity.findViewById(R.id.arcade_update_progressbar));

            Intent next = null;
            // Idling the main looper runs queued main-thread work, while the sleep gives other
            // threads real time. The 20-second cap makes a missing start fail the assertion below
            // instead of hanging.
            long end = System.currentTimeMillis() + 20_000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(10);
            }
            assertNotNull("ArcadeContentActivity was not started", next);
            assertEquals(ArcadeContentActivity.class.getName(), next.getComponent().getClassName());
            String init = next.getStringExtra(ArcadeContentActivity.KEY_INIT_DATA);
            // The whole init string is the assertion message, so a failure prints it in full.
            assertTrue(init, init.startsWith("getConfig={\"Code\":20000"));
            // the receiver splits the pairs at "&" and "=" and decodes each value
            Map<String, String> values = new LinkedHashMap<>();
            for (String pair : init.split("&")) {
                // The limit of 2 keeps any later = in the value. Values are still encoded at this
                // point, so an encoded & or = inside a value, such as the one in ref, never splits
                // a pair.
                String[] keyValue = pair.split("=", 2);
                values.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
            }
            // LinkedHashMap keeps insertion order, so this also checks the order in which the keys
            // were sent.
            assertEquals(Arrays.asList("getConfig", "copyText", "packageName", "appPlatformId", "model", "arguments"),
                    new ArrayList<>(values.keySet()));
            assertEquals("code 42&x=1", values.get("copyText"));
            assertEquals(servers.channel, values.get("appPlatformId"));
            assertEquals(Build.MODEL, values.get("model"));
            // arguments is the deep link's query as JSON: exactly room and ref, with ref decoded
            // from a%26b%3Dc to a&b=c.
            JSONObject arguments = new JSONObject(values.get("arguments"));
            assertEquals(2, arguments.length());
            assertEquals("7", arguments.getString("room"));
            assertEquals("a&b=c", arguments.getString("ref"));
            // isFinishing is true after finish() is called, showing that MainActivity closed
            // itself after starting the content activity.
            assertTrue(activity.isFinishing());
        }
    }
}
