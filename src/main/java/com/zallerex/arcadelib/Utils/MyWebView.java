/*
 * Sets up a WebView with JavaScript, DOM storage and file access on, and forwards its events to
 * one OnWebViewEventListener. Page load events come from the WebViewClient, file chooser requests
 * from the WebChromeClient, and page calls through JsInterface, which moves to the main thread
 * through a Handler on the main looper. The listener may be set or replaced at any time. Each
 * forward reads it when the event fires, so page and bridge events that come before
 * setOnEventlistener are dropped.
 */
package com.zallerex.arcadelib.Utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for game pages. It reports page loads and file chooser requests to its listener, and
 * gives the page a JavaScript object named {@link #JS_INTERFACE_NAME} whose webViewOnHideEvent()
 * and callbackToArcade(msg) reach the listener on the main thread.
 */
public class MyWebView extends WebView {
    /**
     * Scripts reach the bridge under this global name, so renaming it breaks every page that calls
     * it.
     */
    public static final String JS_INTERFACE_NAME = "arcadeNative";

    private OnWebViewEventListener mListener;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread the
     * bridge is called on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MyWebView(Context context) {
        super(context);
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (mListener != null) {
                    mListener.onPageCommitVisible(url);
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises an answer on filePathCallback, so without a listener
                // the request is left to the WebView.
                if (mListener == null) {
                    return false;
                }
                mListener.onShowFileChooser(filePathCallback, fileChooserParams);
                return true;
            }
        });

        // Only methods annotated @JavascriptInterface can be called from the page; both
        // constructors run init, so every instance gets the bridge.
        addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
    }

    public void setOnEventlistener(OnWebViewEventListener listener) {
        this.mListener = listener;
    }

    /**
     * The object the page sees as {@link #JS_INTERFACE_NAME}. The page calls it on a WebView
     * thread, so each call is posted to the main thread.
     */
    public class JsInterface {
        @JavascriptInterface
        public void webViewOnHideEvent() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the runnable runs, not when the page called, so a
                    // listener set in between gets the event.
                    if (mListener != null) {
                        mListener.webViewOnHideEvent();
                    }
                }
            });
        }

        @JavascriptInterface
        public void callbackToArcade(String msg) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.callbackToArcade(msg);
                    }
                }
            });
        }
    }

    /**
     * Every method is reached on the main thread; onShowFileChooser is called only when a listener
     * is set, and its implementer must answer the callback.
     */
    public interface OnWebViewEventListener {
        void onPageFinished(String url);

        void onPageCommitVisible(String url);

        void webViewOnHideEvent();

        void callbackToArcade(String msg);

        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }
}
