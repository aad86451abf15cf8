/*
 * Receives the outcome of a successful update check from ArcadeUpdateFragment.
 */
package com.zallerex.egretporting.mvvm.arcadeUpdate;

public interface ArcadeUpdateNavigator {
    void updateDone(String appPlatformId, String config, String arcadePath);

}
