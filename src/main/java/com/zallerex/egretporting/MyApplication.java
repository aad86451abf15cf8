/*
 * Stores the wall-clock time at Application.onCreate in a public static field that other code
 * reads after startup.
 */
package com.zallerex.egretporting;

import android.app.Application;

/**
 * Records when the process started, so the app start report can tell how long the first screen
 * took.
 */
public class MyApplication extends Application {
    public static long AppOnCreateTimestamp;

    @Override
    public void onCreate() {
        super.onCreate();
        AppOnCreateTimestamp = System.currentTimeMillis();
    }
}
