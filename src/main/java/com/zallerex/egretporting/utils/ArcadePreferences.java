package com.zallerex.egretporting.utils;

/**
 * Names of the SharedPreferences file and its keys; changing them orphans values already stored.
 */
public class ArcadePreferences {
    /**
     * arcade Sdk SharedPreferences
     */
    public static final String ARCADE_PREFERENCES = "ARCADE_PREFERENCES";

    /**
     * account key for {@link #ARCADE_PREFERENCES}
     */
    public static final String KEY_ACCOUNT = "account";
    /**
     * language key for {@link #ARCADE_PREFERENCES}
     */
    public static final String KEY_LANG = "lang";
}
