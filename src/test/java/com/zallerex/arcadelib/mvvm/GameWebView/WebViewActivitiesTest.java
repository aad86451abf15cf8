/*
 * Starts each web view activity with its extra, checks that the MyWebView in its layout loaded
 * exactly that value, then plays the page's hide call. Both screens share pageHides, which
 * requires the activity to be running before the call and finishing after it.
 */
package com.zallerex.arcadelib.mvvm.GameWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ZalleRex.stargame88.R;
import com.zallerex.arcadelib.Utils.MyWebView;
import com.zallerex.arcadelib.mvvm.WebView.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each web view screen loads what it was given and finishes on the page's hide event. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivitiesTest {

    /** The page calls arcadeNative.webViewOnHideEvent(); the call reaches the screen on the main thread. */
    private static void pageHides(Activity activity, MyWebView webView) {
        assertFalse(activity.isFinishing());
        ((MyWebView.JsInterface) shadowOf(webView).getJavascriptInterface(MyWebView.JS_INTERFACE_NAME)).webViewOnHideEvent();
        // The interface registered under JS_INTERFACE_NAME is called directly above, as the page's
        // script would. The call is handed to the main thread, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameWebViewActivity_loadsThePath_andFinishesOnHide() {
        // getFilesDir() gives an absolute path starting with a slash, so the URL has three slashes
        // after file:.
        String path = "file://" + RuntimeEnvironment.getApplication().getFilesDir() + "/arcadeGame/g1/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameWebViewActivity.class)
                .putExtra(GameWebViewActivity.KEY_GAME_FILE_PATH, path);
        GameWebViewActivity activity = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup().get();
        MyWebView webView = activity.findViewById(R.id.game_webView);
        // Loaded as given, with no rewriting.
        assertEquals(path, shadowOf(webView).getLastLoadedUrl());
        pageHides(activity, webView);
    }

    @Test
    public void webViewActivity_loadsTheUrl_andFinishesOnHide() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.KEY_WEB_URL, "https://help.example/faq");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        MyWebView webView = activity.findViewById(R.id.mywebview);
        // The url extra is likewise loaded unchanged.
        assertEquals("https://help.example/faq", shadowOf(webView).getLastLoadedUrl());
        pageHides(activity, webView);
    }
}
