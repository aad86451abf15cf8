/*
 * Holds the config answer: a numeric Code, and under Data the game and CDN hosts plus the app
 * update flag, all public fields with no logic.
 */
package com.zallerex.egretporting.data;

/**
 * Answer of /api/game/getconfig; Code 20000 means success.
 */
public class UpdateConfing {
    public int Code;
    public Data Data;

    public static class Data {
        public Domain domain;
        /**
         * 1 when the app update check applies.
         */
        public int appUpdateStatus;
    }

    public static class Domain {
        /**
         * Host of the game and report API, without scheme.
         */
        public String game;
        /**
         * Host (and path) of the CDN serving appupdate/, without scheme.
         */
        public String cdn;
    }
}
