/*
 * Launches the app's launcher activity on Robolectric against StandInServers, holding the zip
 * until setup ends, then idles the main looper every 10 ms for up to 60 s, printing update-screen
 * changes and stopping at a shown alert, else calls the engine twice and prints its replies and
 * the reports.
 */
package com.zallerex.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import com.zallerex.egretporting.R;
import com.zallerex.egretporting.mvvm.multipleFrag.MultipleFragActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command's host part, no test: `mvn test -Dtest=AppStart` starts the app from its
 * launcher intent on Robolectric (the Android host here) against {@link StandInServers}, lets a
 * first install run to its end and prints what happened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (StandInServers servers = new StandInServers()) {
            servers.arcadeFiles.put("index.html", "<html><body>arcade</body></html>");
            servers.pointAppAtThis();
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("launcher: " + launcher.getComponent().getClassName());
            servers.holdZip = true;
            Activity activity = Robolectric.buildActivity(MultipleFragActivity.class, launcher).setup().windowFocusChanged(true).get();
            servers.holdZip = false;

            String shown = "";
            long end = System.currentTimeMillis() + 60_000;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                String now = text(activity, R.id.arcade_update_tips) + " | " + text(activity, R.id.progress_text)
                        + " | version " + text(activity, R.id.arcade_update_version);
                if (!now.equals(shown)) {
                    System.out.println("update screen: " + (shown = now));
                }
                Dialog alert = ShadowDialog.getLatestDialog();
                if (alert != null && alert.isShowing()) {
                    System.out.println("alert: " + ((TextView) alert.findViewById(R.id.my_alert_message)).getText());
                    return;
                }
                Thread.sleep(10);
            } while (EgretNativeAndroid.last == null && System.currentTimeMillis() < end);
            EgretNativeAndroid engine = EgretNativeAndroid.last;
            System.out.println("arcade: " + engine.getUrl());
            engine.callInterface("JsToNative", "{\"class\":\"Device\",\"function\":\"getInfo\"}");
            engine.callInterface("JsToNative", "{\"class\":\"Runtime\",\"function\":\"closeSplashscreen\"}");
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("update screen removed: " + (activity.findViewById(R.id.multiple_frag_fragment_container_view) == null));
            for (String message : engine.sent("NativeToJs")) {
                System.out.println("NativeToJs: " + message);
            }
            System.out.println("reports received: " + servers.reports);
        }
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }
}
