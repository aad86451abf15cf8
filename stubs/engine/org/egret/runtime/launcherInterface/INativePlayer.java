package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret native engine's player interface; only the callback type the app uses.
 */
public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
