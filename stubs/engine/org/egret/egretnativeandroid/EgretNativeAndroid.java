/*
 * Records instead of running a game: the URL, registered interfaces and sent messages are kept for
 * tests. checkGlEsVersion always answers true and pause, resume and exitGame do nothing, while the
 * Egret engine checks OpenGL ES support and drives the game.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native engine, a host program that is not rebuilt here. It renders
 * nothing: it keeps the url, the interfaces the app registers and the messages the app sends, so
 * that code outside the app (a test, an example) can play the game's side through
 * {@link #last}, {@link #callInterface} and {@link #sent}.
 */
public class EgretNativeAndroid {
    /** The engine created last. */
    public static EgretNativeAndroid last;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Map<String, List<String>> sentMessages = new HashMap<>();
    private FrameLayout rootFrameLayout;
    private String url;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
        }
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** Native to game: the message is kept under its interface name. */
    public synchronized void callExternalInterface(String name, String message) {
        List<String> list = sentMessages.get(name);
        if (list == null) {
            list = new ArrayList<>();
            sentMessages.put(name, list);
        }
        list.add(message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
    }

    /** The url passed to initialize, or null before it. */
    public String getUrl() {
        return url;
    }

    /**
     * Game to native: calls the interface registered under name, as the game's JavaScript would.
     * Returns false when nothing is registered under that name.
     */
    public boolean callInterface(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /** A copy of the messages sent on name, in order. */
    public synchronized List<String> sent(String name) {
        List<String> list = sentMessages.get(name);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
