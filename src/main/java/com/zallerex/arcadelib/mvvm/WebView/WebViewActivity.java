/*
 * Inflates its view binding, attaches a listener to the mywebview view, and loads the intent's
 * KEY_WEB_URL. When that extra is missing or empty, the page stays blank. The listener finishes
 * the activity on webViewOnHideEvent, turns down every file chooser request, and ignores page load
 * events and callbackToArcade messages.
 */
package com.zallerex.arcadelib.mvvm.WebView;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.zallerex.arcadelib.Utils.MyWebView;
import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.egretporting.databinding.ActivityWebViewBinding;

/**
 * Shows the plain URL passed under KEY_WEB_URL, and closes itself when the page asks to hide.
 */
public class WebViewActivity extends BaseGameActivity {
    public static final String KEY_WEB_URL = "key_web_url";

    ActivityWebViewBinding mViewBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewBinding = ActivityWebViewBinding.inflate(getLayoutInflater());
        setContentView(mViewBinding.getRoot());

        mViewBinding.mywebview.setOnEventlistener(new MyWebView.OnWebViewEventListener() {
            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onPageCommitVisible(String url) {

            }

            @Override
            public void webViewOnHideEvent() {
                // The caller sends the close and hide events to the arcade when this returns.
                WebViewActivity.this.finish();
            }

            @Override
            public void callbackToArcade(String msg) {

            }

            // The callback must be answered because MyWebView told the WebView it would be; null
            // reports a cancelled pick, so the page can ask again.
            @Override
            public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Plain pages get no file chooser.
                filePathCallback.onReceiveValue(null);
            }
        });

        // Read after the listener is set, so events from the first load already reach it.
        String url = getIntent().getStringExtra(KEY_WEB_URL);
        if (url != null && !url.isEmpty()) {
            mViewBinding.mywebview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView, and with it the page and its bridge, before the activity is torn
        // down; the binding must not be used after this.
        mViewBinding.mywebview.destroy();
        super.onDestroy();
    }
}
