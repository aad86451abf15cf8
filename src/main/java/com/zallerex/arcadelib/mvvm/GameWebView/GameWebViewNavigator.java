/*
 * Callbacks through which the game web view fragment reports to its host.
 */
package com.zallerex.arcadelib.mvvm.GameWebView;

public interface GameWebViewNavigator {
    void showGameWebview(String url);
    void webViewOnHideEvent();
    void callbackToArcade(String msg);
}
