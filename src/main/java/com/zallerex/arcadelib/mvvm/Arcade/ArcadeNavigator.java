/*
 * Declares the callbacks a page host uses to act on arcade requests such as showing web views and
 * entering a game at a given path.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

public interface ArcadeNavigator {
    /**
     * 关闭启动页面
     */
    void closeSplashscreen();

    /**
     * 打开WebView
     */
    void openWebView(String url);

    /**
     * 关闭WebView
     */
    void closeWebView(String id);

    /**
     * 隐藏WebView
     */
    void hideWebView(String id);

    void createGame(String id, String url, String backgroundColor, boolean hasCloseButton);

    // 进入游戏
    void enterGame(String gameUrl);
}
